/*
 * Shows a user's collected blogs as a paged list that loads on first show, appends on load-more
 * and starts over on pull-to-refresh. Every request goes through loadCollectBlogs, which works out
 * the next page number from the last page received. It adds the blog inside each BlogCollect to
 * the blogs list the adapter draws from. The loading flag keeps refresh and load-more from
 * overlapping, and loaded keeps onShow from loading again.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.adapter.BlogListAdapter;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogCollect;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.guitarmusic.constant.AppConstants;
import com.tallavia.guitarmusic.listener.BlogDetailCallback;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * userId and the three views are read by the request and its callbacks without null checks, so
 * they must be set before the first load.
 */
public class BlogListViewForUserCollectOld extends LinearLayout implements OnRefreshListener, OnLoadMoreListener, BlogDetailCallback, BlogListAdapter.OnBlogRemovedListener {

    public List<Blog> blogs = new ArrayList<>();
    public LRecyclerView recyclerView;
    public View emptyView;
    public View loadingView;
    public boolean loading;
    public boolean loaded = false;
    /**
     * Last page received, or null before any response and while a refresh is pending; its number
     * decides which page is asked for next.
     */
    public Page<BlogCollect> page;
    public Long userId;

    public BlogListViewForUserCollectOld(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListViewForUserCollectOld(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // Loads the first page only once
    @Override
    public void onShow() {
        if (!loaded) {
            loadCollectBlogs(false);
        }
    }

    @Override
    public void onBlogRemoved(Blog blog) {
        // Removes by equals from the local list only; page numbers stay as they were, so load-more
        // still asks for the page after the last one received.
        blogs.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onLoadMore() {
        // A pending request already claims the next page number; a second one would fetch the same
        // page and add its blogs twice.
        if (loading) {
            return;
        }
        if (page != null && page.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadCollectBlogs(false);
    }


    public void loadCollectBlogs(final boolean refresh) {
        // Marked before the request is sent, so onShow will not start a second one while this
        // one is pending.
        loaded = true;
        loading = true;
        final Page<BlogCollect> lastPage = page;
        if (refresh) {
            page = null;
        }
        // Example: once page 2 has arrived this asks for page 3; before any response or during a
        // refresh it asks for page 0.
        int requestPage = page != null ? page.getNumber() + 1 : 0;
        ApiManager.getInstance(getContext()).getUserCollectBlogs(requestPage, AppConstants.PAGE_SIZE, userId,
                new Subscriber<Page<BlogCollect>>() {
            @Override
            public void onCompleted() {
                loadingView.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                loading = false;
                // A failed refresh keeps the shown items' page, so load-more does not add them again.
                if (refresh) {
                    page = lastPage;
                }
                throwable.printStackTrace();
                // Ends the pull or load-more indicator on failure too, so the user can try again.
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                loadingView.setVisibility(GONE);
                ApiHandleUtil.httpException(throwable, getContext(), true);
            }

            @Override
            public void onNext(Page<BlogCollect> page) {
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                // This is the total across all pages, so the empty view shows only when the user
                // has collected nothing.
                if (page.getTotalElements() == 0) {
                    emptyView.setVisibility(VISIBLE);
                } else {
                    emptyView.setVisibility(GONE);
                }
                // The parameter shadows the field, hence the qualified assignment.
                BlogListViewForUserCollectOld.this.page = page;
                if (refresh) {
                    // Old items are dropped only once the new first page has arrived, so a failed
                    // refresh leaves them shown.
                    blogs.clear();
                }
                for (BlogCollect blogCollect : page.getContent()) {
                    blogs.add(blogCollect.getBlog());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }
        });
    }


    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        loadCollectBlogs(true);
    }
}
