/*
 * Shows one user's blogs, newest first, with a filter bar above the list. initViews inflates the
 * user layout and hooks the filter bar and the list's refresh and load-more callbacks to this
 * view. It builds a BlogListAdapter on the shared blogs list. onShow fills the list once. The
 * filter callbacks set blogType and restart at page 0 behind a loading dialog, while onRefresh and
 * onLoadMore page through the same query. All of them call loadBlogs, and the adapter reports
 * removed blogs back through onBlogRemoved.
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
import com.tallavia.guitarmusic.bean.SortType;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.guitarmusic.listener.BlogDetailCallback;
import com.tallavia.guitarmusic.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListViewForUser extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, BlogDetailCallback, BlogListAdapter.OnBlogRemovedListener, UserBlogFilterView.FilterListener {

    public Page<Blog> page;
    public List<Blog> blogs = new ArrayList<>();
    public View loadingLayout;
    public View noDataLayout;
    public LRecyclerView recyclerView;
    public UserBlogFilterView filterView;
    public BlogListAdapter adapter;
    /**
     * The user whose blogs are listed; it is sent with every request.
     */
    public Long userId;
    // set once any load has been started
    public boolean loaded = false;

    public boolean loading;
    // the types the filter bar asks for; null lists every type
    public BlogType[] blogType;


    public BlogListViewForUser(Context context, Long userId) {
        super(context);
        this.userId = userId;
        initViews();
    }

    /**
     * Removes the blog from the shared list, matched by equals, and redraws. page is left as it
     * was, so the next load-more still asks for the server's next page number.
     */
    @Override
    public void onBlogRemoved(Blog blog) {
        blogs.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The first show loads page 0 without the dialog. Later shows do nothing, even if that load
     * failed.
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
        // page 0 and shows the dialog.
        blogType = null;
        loadBlogs(true, true);
    }

    @Override
    public void onSingSelected() {
        if(loading) {
            return;
        }
        blogType = new BlogType[]{BlogType.TALENT};
        loadBlogs(true, true);
    }

    @Override
    public void onAllSelected() {
        if(loading) {
            return;
        }
        // Same query as onTabsSelected, with no type restriction.
        blogType = null;
        loadBlogs(true, true);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview_user, this);
        filterView = (UserBlogFilterView) this.findViewById(R.id.userBlogFilterView);
        filterView.setOnProductFilterListener(this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // The third argument is false here and true in the collection list; its meaning lives in
        // the adapter.
        adapter = new BlogListAdapter(getContext(), blogs, false);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }


    /**
     * loadFirstPage restarts at page 0 and clears the list on success. showLoading adds a modal
     * dialog, and only the filter callbacks pass true.
     */
    public void loadBlogs(boolean loadFirstPage, boolean showLoading){
        this.loaded = true;
        // Set before any request is made. Together with loaded, this stops onShow
        // and the other triggers from overlapping.
        this.loading = true;
        final Page<Blog> lastPage = page;
        if(loadFirstPage) {
            page = null;
        }
        // With no held page the request is for page 0; otherwise it is for the next one, e.g.
        // holding page 1 asks for page 2.
        int pageNum = 0;
        if(page != null) {
            pageNum = page.getNumber() + 1;
        }
        if(showLoading) {
            LoadingDialog.show(getContext());
        }
        // Queries this user's blogs with forum posts included, the chosen types (null for all) and
        // the newest first.
        BlogQueryParams blogQueryParams = new BlogQueryParams();
        blogQueryParams.setUserId(userId);
        blogQueryParams.setHideForum(false);
        blogQueryParams.setBlogType(blogType);
        blogQueryParams.setSortType(SortType.NEW);
        ApiManager.getInstance(getContext()).searchBlogPage(pageNum, AppConstants.PAGE_SIZE, blogQueryParams, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is dismissed in both callbacks, whether or not this request showed
                // it.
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
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                // The empty view follows the server's total count for the query, not this page's
                // size.
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                page = blogPage;
                // A restart replaces the list and a load-more appends to it. The adapter shares
                // this list, so one notify redraws it.
                if(loadFirstPage) {
                    blogs.clear();
                }
                blogs.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared last so that onLoadMore sees the new page before it can start the next
                // request.
                loading = false;
            }
        });
    }

    /**
     * These constructors skip initViews and leave userId null, so the views, filter bar and
     * adapter stay unset.
     */
    public BlogListViewForUser(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListViewForUser(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
