/*
 * Supplies the pages of an album screen to a ViewPager: a story list, plus a detail page when
 * ChannelChecker's channel check returns false. views and titles are filled in the same order, so
 * index i in one matches index i in the other. Each page view is created once in the constructor
 * and only added to or removed from the container after that.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.media.ChannelChecker;

import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.view.AlbumDetailView;
import com.tallavia.guitarmusic.view.StoryListViewForAlbum;

import com.tallavia.guitarmusic.listener.BlogDetailCallback;

import java.util.ArrayList;
import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {
    public List<BlogDetailCallback> views = new ArrayList<>();
    public List<String> titles;

    /**
     * Builds the title for the first tab from storyCount, for example 12 gives "故事12".
     */
    public AlbumPagerAdapter(Context context, Blog album, int storyCount, ViewGroup root) {
        titles = new ArrayList<>();
        titles.add("故事" + storyCount);
        // When the channel check returns true, only the story page exists and getCount returns 1.
        if (!ChannelChecker.isTencentChannel(context)) {
            titles.add("详情");
        }
        views.add(new StoryListViewForAlbum(context, album));
        if (!ChannelChecker.isTencentChannel(context)) {
            views.add(new AlbumDetailView(context, album, root));
        }
    }

    /**
     * Index 1 exists only when the detail page was added. With a single page, views.get(1) throws
     * IndexOutOfBoundsException.
     */
    public AlbumDetailView getDetailView() {
        return (AlbumDetailView) views.get(1);
    }

    /**
     * The caller passes a pager position, and onShow is called on the page at that position.
     */
    public void loadPage(int i) {
        views.get(i).onShow();
    }

    /**
     * The story list is always at index 0, so this cast holds for both page layouts.
     */
    public void playAll() {
        ((StoryListViewForAlbum) views.get(0)).playFirstBlog();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached here and stays in views, so instantiateItem can add the same
        // instance again with its state intact.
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
        View view = (View) views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a view to
        // its key object.
        return view == object;
    }
}
