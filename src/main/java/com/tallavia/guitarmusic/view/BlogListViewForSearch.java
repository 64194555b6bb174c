/*
 * Lists the blogs that match the search keyword held by the SearchView base class, with pull to
 * refresh and load more. Both constructors build the list through initViews. onKeywordChanged
 * shows the loading view and restarts at page 0. onRefresh and onLoadMore are gated on the loading
 * flag. loadBlogs captures the keyword it sends, and each callback compares it with the current
 * keyword, so only answers for the keyword now shown change the list, page and flag.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.BlogListAdapter;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.tallavia.guitarmusic.bean.SearchType;
import com.tallavia.guitarmusic.listener.SearchView;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.guitarmusic.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {

    public Page<Blog> page;
    public List<Blog> blogs = new ArrayList<>();
    public View loadingLayout;
    public View noDataLayout;
    public LRecyclerView recyclerView;
    public BlogListAdapter adapter;
    /**
     * Set by loadBlogs and cleared only by the callback of a request whose keyword is still
     * current.
     */
    public boolean loading;

    public BlogListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public BlogListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onRefresh() {
        if(loading) {
            return;
        }
        loadBlogs(true);
    }

    @Override
    public void onLoadMore() {
        if(loading) {
            return;
        }
        // Once the held page is the last one, no request goes out and the list is marked as having
        // nothing more.
        if (this.page != null && this.page.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadBlogs(false);
    }

    @Override
    public void onKeywordChanged() {
        // Hides the empty view and shows the loading view while the new keyword's first page is
        // fetched. onCompleted hides the loading view again.
        loadingLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // Not gated by loading, so a keyword change always starts a request, even while another
        // one is running; that one's answer is then dropped.
        loadBlogs(true);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new BlogListAdapter(getContext(), blogs);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }



    public void loadBlogs(boolean loadFirstPage){
        this.loading = true;
        // Saved so that a failed reload can restore the page that matches the items still shown.
        final Page<Blog> lastPage = page;
        // Captured now because keyword may change before the answer arrives.
        final String requestKeyword = keyword;
        if(loadFirstPage) {
            page = null;
        }
        // Page numbers start at 0. With no held page the request is for page 0; otherwise it is
        // for the next one, e.g. page 4 after page 3.
        int pageNum = 0;
        if(page != null) {
            pageNum = page.getNumber() + 1;
        }
        BlogQueryParams blogQueryParams = new BlogQueryParams();
        // Each request, load-more included, sends search type SHOW, the keyword and
        // setRecordLog(true).
        blogQueryParams.setSearchType(SearchType.SHOW);
        blogQueryParams.setKeyword(keyword);
        blogQueryParams.setRecordLog(true);
        ApiManager.getInstance(getContext()).searchBlogPage(pageNum, AppConstants.PAGE_SIZE, blogQueryParams, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // An answer for a keyword that was replaced meanwhile is dropped; loading is left
                // to the current request.
                if (!TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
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
                // A stale answer is ignored entirely, so it can neither clear nor extend the
                // current keyword's results. TextUtils.equals also counts two null keywords as
                // equal.
                if (!TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                // The empty view follows the server's total count for the keyword, not this page's
                // size.
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                page = blogPage;
                // The first page replaces the results and later pages are appended to the
                // adapter's list.
                if(loadFirstPage) {
                    blogs.clear();
                }
                blogs.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared only after the list and adapter are updated, so onLoadMore() cannot request the
                // next page from a stale page.
                loading = false;
            }
        });
    }
}
