/*
 * Holds the search result pages for a ViewPager and forwards keywords to them. The story and album
 * pages always exist. The blog and user pages are added only when ChannelChecker's channel test
 * returns false. That test is checked once for titles and again for pages, in the same order, so
 * the two lists stay aligned.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.listener.SearchView;
import com.tallavia.guitarmusic.view.AlbumListViewForSearch;
import com.tallavia.guitarmusic.view.BlogListViewForSearch;
import com.tallavia.guitarmusic.view.StoryListViewForSearch;
import com.tallavia.guitarmusic.view.UserListViewForSearch;

import app.media.ChannelChecker;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends PagerAdapter {

	/**
	 * Entries are passed to addView and removeView without a cast, so SearchView is itself a View
	 * type.
	 */
	public List<SearchView> pages = new ArrayList<SearchView>();
	public List<String> titles;

	public SearchPagerAdapter(Context context) {
		super();
		titles = new ArrayList<String>();
		titles.add("故事");
		titles.add("专辑");
		if(!ChannelChecker.isTencentChannel(context)){
			titles.add("帖子");
			titles.add("用户");
		}
		pages.add(new StoryListViewForSearch(context, null));
		pages.add(new AlbumListViewForSearch(context, null));
		
		if(!ChannelChecker.isTencentChannel(context)){
			pages.add(new BlogListViewForSearch(context, null));
			pages.add(new UserListViewForSearch(context, null));
		}
	}

	/**
	 * The index follows the pager position, so with four pages index 3 is the user search. With
	 * only two pages, any index of 2 or more is out of range.
	 */
	public void searchInPage(int index,String keyword) {
		pages.get(index).setKeyword(keyword);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = pages.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
