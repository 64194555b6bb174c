/*
 * Supplies a ViewPager with five fixed pages about one user: a blog list, a story list, an album
 * list, and two UserSocialityListView pages that differ only by the CARE or FANS relation type.
 * All pages are created in the constructor for the given userId and kept for the adapter's whole
 * life. The pager only adds and removes them. Titles are added in the same order as pages, so each
 * position maps to its matching title.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.view.AlbumListViewForUser;
import com.tallavia.guitarmusic.view.BlogListViewForUser;
import com.tallavia.guitarmusic.view.StoryListViewForUser;
import com.tallavia.guitarmusic.view.UserSocialityListView;

import com.tallavia.guitarmusic.listener.BlogDetailCallback;

import java.util.ArrayList;
import java.util.List;

public class PersonalPagerAdapter extends PagerAdapter {

	public List<String> titles;
	/**
	 * Each entry is both a BlogDetailCallback and a View, and the pager callbacks cast it to View.
	 */
	public List<BlogDetailCallback> pages = new ArrayList<BlogDetailCallback>();

	public PersonalPagerAdapter(Context context, Long userId) {
		super();
		titles = new ArrayList<String>();
		titles.add("帖子");
		titles.add("故事");
		titles.add("专辑");
		titles.add("关注");
		titles.add("粉丝");
		pages.add(new BlogListViewForUser(context, userId));
		pages.add(new StoryListViewForUser(context, userId));
		pages.add(new AlbumListViewForUser(context, userId));
		pages.add(new UserSocialityListView(context, userId, RelationType.CARE));
		pages.add(new UserSocialityListView(context, userId, RelationType.FANS));
	}

	/**
	 * Triggers the page's onShow callback. The index must be in 0 to 4, matching the five pages
	 * added above.
	 */
	public void refreshPage(int index) {
		pages.get(index).onShow();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) pages.get(position));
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
		View view = (View) pages.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
