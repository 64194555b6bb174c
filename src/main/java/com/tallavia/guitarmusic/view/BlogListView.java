/*
 * Shows one tab topic's blogs as a list with pull to refresh and load more. initViews inflates the
 * layout and picks one of three adapters by the topic's style. Every adapter is built on the
 * shared blogs list. loadFirstPageIfNeeded, onRefresh and onLoadMore all go through loadBlogs,
 * which asks the API for the page after the one held in page. On success it replaces or extends
 * blogs, and one notify redraws the list. The loading flag stops a second refresh or load-more
 * from starting while a request runs.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.BlogListAdapter;
import com.tallavia.guitarmusic.adapter.BlogListBriefAdapter;
import com.tallavia.guitarmusic.adapter.BlogListDoubleAdapter;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.guitarmusic.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Feed of blogs for one tab topic, loaded page by page into the shared blogs list. This instance
 * is passed twice to initRecylerView and receives onRefresh and onLoadMore().
 */
public class BlogListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Last page received from the server, null until the first answer. Its number sets the next
     * request, and isLastPage stops load-more.
     */
    public Page<Blog> page;
    public List<Blog> blogs = new ArrayList<>();
    public View loadingLayout;
    public View noDataLayout;
    public LRecyclerView recyclerView;
    /**
     * Declared as the base adapter type because initViews may assign any of three adapter classes.
     */
    public RecyclerView.Adapter adapter;
    // set once any load has been started
    public boolean loaded = false;
    public TabTopic tabTopic;

    /**
     * True from the start of loadBlogs until onNext or onError runs. onRefresh and onLoadMore
     * return early while it is set.
     */
    public boolean loading;

    public BlogListView(Context context, TabTopic tabTopic) {
        super(context);
        this.tabTopic = tabTopic;
        initViews();
    }


    @Override
    public void onRefresh() {
        Log.e("peace", "BlogListView >>>>>>>>>> onRefresh");
        if(loading) {
            return;
        }
        loadBlogs(true);
    }

    @Override
    public void onLoadMore() {
        Log.e("peace", "BlogListView >>>>>>>>>> onLoadMore");
        if(loading) {
            return;
        }
        // When the held page is the last one, the list is marked as having no more and no request
        // goes out.
        if (this.page != null && this.page.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadBlogs(false);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // The topic's style picks the row adapter: brief, double column, or the default list for
        // any other value.
        if (tabTopic.getStyle() == TabTopic.STYLE_BRIEF) {
            adapter = new BlogListBriefAdapter(getContext(), blogs);
        } else if (tabTopic.getStyle() == TabTopic.STYLE_DOUBLE_COLUMN) {
            adapter = new BlogListDoubleAdapter(getContext(), blogs);
        } else {
            adapter = new BlogListAdapter(getContext(), blogs);
        }
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }


    public void loadBlogs(boolean loadFirstPage){
        this.loaded = true;
        this.loading = true;
        // Kept so that onError can put back the page that matches the items still shown.
        final Page<Blog> lastPage = page;
        if(loadFirstPage) {
            page = null;
        }
        // Page numbers start at 0. With no held page the request is for page 0; otherwise it is
        // for the next one, e.g. holding page 2 asks for page 3.
        int pageNum = 0;
        if(page != null) {
            pageNum = page.getNumber() + 1;
        }
        BlogQueryParams blogQueryParams = new BlogQueryParams();
        blogQueryParams.setTabTopicType(tabTopic.getType());
        blogQueryParams.setHideForum(false);
        // The topic type selects the feed and forum posts are not hidden. Each request asks for
        // AppConstants.PAGE_SIZE items.
        ApiManager.getInstance(getContext()).searchBlogPage(pageNum, AppConstants.PAGE_SIZE, blogQueryParams, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "getBlogs onError");
                loading = false;
                // A failed refresh keeps the shown items' page, so load-more does not add them again.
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
                // Ends the refresh or load-more indicator before the list changes.
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                // The empty view follows the server's total count, not this page's size, so an
                // empty later page does not show it.
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                page = blogPage;
                // A refresh replaces the list and a load-more appends to it. Both change the list
                // the adapter holds, so one notifyDataSetChanged redraws either case.
                if(loadFirstPage) {
                    blogs.clear();
                }
                blogs.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }
        });
    }

    /**
     * Loads page 0 on the first call only, since page is still null then. loaded is set as soon as
     * the request starts, so a failed first load is not retried here and needs a pull to refresh.
     */
    public void loadFirstPageIfNeeded(){
        if(!loaded) {
            loadBlogs(false);
        }
    }

    /**
     * These constructors skip initViews and leave tabTopic null, so the view and adapter fields
     * stay null.
     */
    public BlogListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
