/*
 * Supplies a ViewPager with one recommendation page followed by one category list page per tab
 * topic, all built in the constructor. The titles and views lists grow in step, so one position
 * picks the matching title and page from both. instantiateItem and destroyItem only attach and
 * detach these prebuilt views, and refreshView lets the host ask a page to reload itself.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.bean.HomePageData;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.tallavia.guitarmusic.view.HomeRecommendView;
import com.tallavia.guitarmusic.view.StoryListViewForCategory;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

	public List<String> titles;
	/**
	 * Every entry must also be a View, because the pager callbacks cast it to one before adding or
	 * removing it.
	 */
	public List<RefreshListener> views = new ArrayList<RefreshListener>();

	public HomePagerAdapter(Context context, HomePageData data) {
		titles = new ArrayList<String>();

		titles.add("热门");
		HomeRecommendView recommentView = new HomeRecommendView(context, data);
		views.add(recommentView);
		List<TabTopic> tabTopics = data.getTabTopics();
		for (TabTopic tabTopic : tabTopics) {
			titles.add(tabTopic.getTitle());
			StoryListViewForCategory view = new StoryListViewForCategory(
					context, null, tabTopic);
			views.add(view);
		}

	}

	/**
	 * The index follows the pager position, so index 0 is always the recommendation page and the
	 * topic pages come after it.
	 */
	public void refreshView(int index) {
		views.get(index).refresh();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = (View) views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public static interface RefreshListener {
		public void refresh();
	}

}
