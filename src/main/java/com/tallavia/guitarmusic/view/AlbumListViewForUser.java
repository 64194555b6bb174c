/*
 * Lists one user's albums in pages: loadBlogs builds a query with album set and the userId from
 * the constructor, and each answer is appended to blogs, the list the adapter shows, or replaces
 * it on a reset. The hasRequested, loading and page fields are shared by onShow, onRefresh,
 * onLoadMore and the request callbacks, and decide whether a request goes out and which page it
 * asks for.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.adapter.StoryListAdapter2;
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
import com.tallavia.guitarmusic.constant.AppConstants;
import com.tallavia.guitarmusic.listener.BlogClickListener;
import com.tallavia.guitarmusic.listener.BlogDetailCallback;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Albums of one user. No request is sent until the first onShow, and later pages are appended
 * through onLoadMore().
 */
public class AlbumListViewForUser extends LinearLayout implements OnLoadMoreListener,OnRefreshListener,BlogDetailCallback,BlogClickListener {

    public StoryListAdapter2 adapter;
    public View noDataView;
    public LRecyclerView recyclerView;
    public Page<Blog> page;
    public boolean loading;
    public List<Blog> blogs=new ArrayList<>();
    /**
     * Set by every loadBlogs call, so onShow loads only if no request has been made yet, even one
     * started by a refresh.
     */
    public boolean hasRequested;
    public Long userId;
    public BlogQueryParams queryParams;
    public View loadingView;

    public AlbumListViewForUser(Context context,Long userId) {
        super(context);
        this.userId=userId;
        initView();
    }

    @Override
    public void onShow() {
        if(!hasRequested){
            // The first load appends without the loading layout; page is still null here, so it
            // asks for index 0.
            loadBlogs(false,false);
        }
    }


    @Override
    public void onBlogClick(Blog blog) {
        // Albums open AlbumActivity; all other entries, STORY type included, go to
        // StoryPlayActivity with true.
        if(blog.getBeAlbum()){
            AlbumActivity.startWithBlog(getContext(),blog);
        }else if(blog.getType()== BlogType.STORY){
            StoryPlayActivity.startWithBlog(getContext(),blog,true);
        }else{
            StoryPlayActivity.startWithBlog(getContext(),blog,true);
        }
    }

    public final void initView(){
        // Reuses the search list's layout, so the recyclerView, noDataLayout and loadingLayout ids
        // must stay in album_list_view_for_search.
        LayoutInflater.from(getContext()).inflate(R.layout.album_list_view_for_search,this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new StoryListAdapter2(getContext(),blogs,this);
        LRecylerViewUtil.initRecylerView(getContext(),recyclerView,adapter,this,this);
        noDataView = findViewById(R.id.noDataLayout);
        loadingView=findViewById(R.id.loadingLayout);
    }


    public void loadBlogs(boolean reset, final boolean showLoading){
        hasRequested=true;
        loading = true;
        final Page<Blog> lastPage=page;
        if(reset){
            page=null;
        }
        // Index is 0 with no page yet, otherwise the last page's number plus one, so onShow asks
        // for 0 and the next two onLoadMore calls ask for 1 and 2.
        int pageIndex=page!=null?page.getNumber()+1:0;

        if(showLoading){
            loadingView.setVisibility(VISIBLE);
        }
        // The query object is rebuilt on every call and kept in queryParams, so the field holds
        // the last query sent.
        queryParams=new BlogQueryParams();
        queryParams.setAlbum(true);
        queryParams.setUserId(userId);
        ApiManager.getInstance(getContext()).searchBlogPage(pageIndex, AppConstants.PAGE_SIZE, queryParams, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Hides the loading layout on success; onError hides it itself.
                loadingView.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Cleared before the error is reported, so a later refresh or onLoadMore() can retry.
                loading = false;
                // A failed reset keeps the shown items' page, so load-more does not add them again.
                if(reset)page=lastPage;
                e.printStackTrace();
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                loadingView.setVisibility(GONE);
                ApiHandleUtil.httpException(e,getContext(),true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                LoadingDialog.dissmiss(getContext());
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                if (blogPage.getTotalElements() == 0) {
                    noDataView.setVisibility(VISIBLE);
                } else {
                    noDataView.setVisibility(GONE);
                }
                page = blogPage;
                List<Blog> contents = blogPage.getContent();
                // On a reset the old items are removed only here, after a successful answer, so
                // they stay visible while the request is pending.
                if (reset) {
                    blogs.clear();
                }
                blogs.addAll(contents);
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared only after blogs and page are updated, so onLoadMore never computes its
                // index from a page older than the shown items.
                loading = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        if(loading)return;
        loadBlogs(true,false);
    }

    // loads the next page
    @Override
    public void onLoadMore() {
        if(loading)return;
        // A known last page stops paging with setNoMore; before any answer page is null, so the
        // request for index 0 still goes out.
        if(page!=null&&page.isLastPage()){
            recyclerView.setNoMore(true);
            return;
        }
        loadBlogs(false,false);
    }

}
