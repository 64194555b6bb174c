/*
 * Backs a ViewPager with one BlogListView per tab topic. The views are all built up front in the
 * constructor, and the tab titles are kept in the same order. Pages are never rebuilt:
 * instantiateItem adds the cached view to the container and returns it as the page key, and
 * destroyItem only detaches it, so each list keeps what it has loaded while it is off screen.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.bean.TabTopic;
import com.tallavia.guitarmusic.view.BlogListView;

import java.util.ArrayList;
import java.util.List;

public class BlogPagerAdapter extends PagerAdapter {

    public List<String> tabTitles = new ArrayList<>();
    public List<BlogListView> blogListViews = new ArrayList<>();


    public BlogPagerAdapter(Context context, List<TabTopic> tabList) {

        for (TabTopic tab : tabList) {
            tabTitles.add(tab.getTitle());
            BlogListView blogListView = new BlogListView(context, tab);
            blogListViews.add(blogListView);
        }


    }

    /**
     * Asks that page's list to load its first page when it needs to. The page must be a valid tab
     * index.
     */
    public void reloadPage(int page) {
        blogListViews.get(page).loadFirstPageIfNeeded();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(blogListViews.get(position));
    }

    @Override
    public int getCount() {
        return blogListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This check holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = blogListViews.get(position);
        container.addView(view);
        return view;
    }

}
