/*
 * Shows the blogs a user has collected, with the same filter bar and paging as the user's own blog
 * list. initViews wires the filter bar and the refresh and load-more callbacks to this view. It
 * builds a BlogListAdapter on the shared blogs list. onShow loads once, and the filter callbacks
 * set blogType and reload from page 0 behind a loading dialog. onRefresh and onLoadMore page
 * through the same query, and all of these go through loadBlogs. Removals reported by the adapter
 * are applied to the shared list in onBlogRemoved.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.BlogListAdapter;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.tallavia.guitarmusic.core.BlogType;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.guitarmusic.listener.BlogDetailCallback;
import com.tallavia.guitarmusic.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListViewForUserCollect extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, BlogDetailCallback, BlogListAdapter.OnBlogRemovedListener, UserBlogFilterView.FilterListener {

    public Page<Blog> page;
    public List<Blog> blogs = new ArrayList<>();
    public View loadingLayout;
    public View noDataLayout;
    public LRecyclerView recyclerView;
    public UserBlogFilterView filterView;
    public BlogListAdapter adapter;
    /**
     * The user whose collection is queried; it is sent with every request.
     */
    public Long userId;
    // set once any load has been started
    public boolean loaded = false;

    public boolean loading;
    // the types the filter bar asks for; null lists every type
    public BlogType[] blogType;


    public BlogListViewForUserCollect(Context context, Long userId) {
        super(context);
        this.userId = userId;
        initViews();
    }

    /**
     * Drops the blog from the list, matched by equals, and redraws. page is unchanged, so
     * load-more still asks for the server's next page number.
     */
    @Override
    public void onBlogRemoved(Blog blog) {
        blogs.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Loads page 0 without the dialog, on the first show only.
     */
    @Override
    public void onShow() {
        if(!loaded) {
            loadBlogs(false, false);
        }
    }

    @Override
    public void onRefresh() {
        if(loading) {
            return;
        }
        loadBlogs(true, false);
    }

    @Override
    public void onLoadMore() {
        if(loading) {
            return;
        }
        // Once the held page is the last one, load-more only marks the list as finished.
        if (this.page != null && this.page.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadBlogs(false, false);
    }

    @Override
    public void onTabsSelected() {
        if(loading) {
            return;
        }
        // Each filter callback sets the types it asks for (话题 none: every type), then restarts at
        // page 0 and shows the loading dialog.
        blogType = null;
        loadBlogs(true, true);
    }

    @Override
    public void onSingSelected() {
        if(loading) {
            return;
        }
        // Restricts the list to TALENT blogs.
        blogType = new BlogType[]{BlogType.TALENT};
        loadBlogs(true, true);
    }

    @Override
    public void onAllSelected() {
        if(loading) {
            return;
        }
        blogType = null;
        loadBlogs(true, true);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview_user, this);
        filterView = (UserBlogFilterView) this.findViewById(R.id.userBlogFilterView);
        filterView.setOnProductFilterListener(this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // The third argument is true here and false in the user's own list; its meaning lives in
        // the adapter.
        adapter = new BlogListAdapter(getContext(), blogs, true);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }


    public void loadBlogs(boolean loadFirstPage, boolean showLoading){
        this.loaded = true;
        // Both flags are set before the request, so a failed first load is not retried by
        // onShow.
        this.loading = true;
        // Kept so that a failed reload can restore the page that matches the items still shown.
        final Page<Blog> lastPage = page;
        if(loadFirstPage) {
            page = null;
        }
        // Page numbers start at 0. With no held page the request is for page 0; holding page 0
        // asks for page 1.
        int pageNum = 0;
        if(page != null) {
            pageNum = page.getNumber() + 1;
        }
        // The modal dialog is shown only for filter changes. Refresh and load-more rely on the
        // list's own indicator.
        if(showLoading) {
            LoadingDialog.show(getContext());
        }
        // Queries collection type 2 for this user, with forum posts included and the chosen types
        // (all when null). No sort type is set.
        BlogQueryParams blogQueryParams = new BlogQueryParams();
        blogQueryParams.setUserId(userId);
        blogQueryParams.setUserCollectType(2);
        blogQueryParams.setHideForum(false);
        blogQueryParams.setBlogType(blogType);
        ApiManager.getInstance(getContext()).searchBlogPage(pageNum, AppConstants.PAGE_SIZE, blogQueryParams, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Dismissed whether or not this request showed the dialog.
                LoadingDialog.dissmiss(getContext());
                loading = false;
                // A failed reload keeps the shown items' page, so load-more does not add them again.
                if(loadFirstPage) {
                    page = lastPage;
                }
                e.printStackTrace();
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                LoadingDialog.dissmiss(getContext());
                // Stops the refresh or load-more indicator. The empty view then follows the
                // server's total count.
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                page = blogPage;
                // A restart replaces the list and a load-more appends to it; one notify redraws
                // either way.
                if(loadFirstPage) {
                    blogs.clear();
                }
                blogs.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                // Reset after the list and adapter are updated, so onLoadMore() sees the page that was just
                // applied.
                loading = false;
            }
        });
    }

    /**
     * These constructors skip initViews and leave userId null, so the views, filter bar and
     * adapter stay unset.
     */
    public BlogListViewForUserCollect(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListViewForUserCollect(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
