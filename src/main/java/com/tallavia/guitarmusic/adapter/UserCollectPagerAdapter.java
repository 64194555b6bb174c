/*
 * Pages through a user's collections, with three pages built once in the constructor for the given
 * user and kept for the adapter's whole life. Each page object is both a BlogDetailCallback and a
 * View. instantiateItem adds that same view to the container and returns it as the page key, so
 * isViewFromObject is a plain identity check. destroyItem only detaches the view, so the page
 * keeps its state when paged away.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.view.AlbumListViewForUserCollect;
import com.tallavia.guitarmusic.view.BlogListViewForUserCollect;
import com.tallavia.guitarmusic.view.StoryListViewForUserCollect;

import com.tallavia.guitarmusic.listener.BlogDetailCallback;

import java.util.ArrayList;
import java.util.List;

// 用户收藏页面Adapter
public class UserCollectPagerAdapter extends PagerAdapter{
	public List<BlogDetailCallback> pages = new ArrayList<>();
	public List<String> titles;
	
	public UserCollectPagerAdapter(Context context, Long userId){
		this.titles = new ArrayList<>();
		this.titles.add("故事");
		this.titles.add("专辑");
		this.titles.add("帖子");
		this.pages.add(new StoryListViewForUserCollect(context, userId));
		this.pages.add(new AlbumListViewForUserCollect(context, userId));
		this.pages.add(new BlogListViewForUserCollect(context, userId));
	}
	
	/**
	 * Calls onShow on the page at position. titles and pages share the same indexes, so position
	 * runs from 0 to 2.
	 */
	public void refreshPage(int position){
		this.pages.get(position).onShow();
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
