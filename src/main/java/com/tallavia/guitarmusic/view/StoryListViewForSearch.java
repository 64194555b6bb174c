/*
 * Shows story search results, page by page, for the keyword held by the SearchView base class.
 * onKeywordChanged shows the loading layout and starts a refresh; onLoadMore and onRefresh reuse
 * loadPage, which shares the page and loading fields with them. Each request keeps the keyword it
 * was sent with, and its answer or error is ignored once the keyword has changed, so results from
 * an older search never mix into the current list. A click opens the item and gives the audio
 * player a copy of the loaded results with matching search parameters.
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
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.adapter.StoryListAdapter1;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.tallavia.guitarmusic.bean.SearchType;
import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.listener.SearchView;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.guitarmusic.constant.AppConstants;
import com.tallavia.guitarmusic.listener.BlogClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class StoryListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener, BlogClickListener {

    public LRecyclerView recyclerView;
    public StoryListAdapter1 adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never reassigned.
     */
    public List<Blog> blogs = new ArrayList<>();
    public View loadingLayout;
    public View noDataLayout;
    public Page<Blog> page;
    /**
     * All three constructors inflate the views, so an instance from any of them is ready for a
     * keyword.
     */
    public StoryListViewForSearch(Context context) {
        super(context);
        initViews();
    }



    public StoryListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoryListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Set when a request starts and cleared by its answer or error; a stale answer leaves it to
     * the current request.
     */
    public boolean loading;

    @Override
    public void onBlogClick(Blog blog) {
        if (blog.getBeAlbum()) {
            AlbumActivity.startWithBlog(getContext(), blog);
        } else {
            if (blog.getType() == BlogType.STORY){
                StoryPlayActivity.startWithBlog(getContext(),blog,true);
            } else {
                StoryPlayActivity.startWithBlog(getContext(),blog,true);
            }
        }
        // Each click starts the player again with a copy of this list, whether or not the item is
        // already playing.
        List<Blog> datas = new ArrayList<>();
        datas.addAll(blogs);
        // The same search as loadPage, so the player can fetch further pages of these results on
        // its own.
        BlogQueryParams params = new BlogQueryParams();
        params.setSearchType(SearchType.STORY);
        params.setAlbum(false);
        params.setKeyword(keyword);
        AudioPlayerManager.getInstance(getContext()).playBlogPageList(page, datas, blog.getId(), null,params);

    }



    @Override
    public void onLoadMore() {
        if (loading) return;
        // No request after the last page; the list shows that nothing more follows.
        if (page != null && page.isLastPage()){
            recyclerView.setNoMore(true);
            return;
        }
        loadPage(false,false);
    }

    @Override
    public void onKeywordChanged() {
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        // A keyword change starts at page 0 even if another request is running; the keyword check
        // on the answers keeps the older one from being applied.
        loadPage(true,true);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.story_list_for_album,this);
        recyclerView = (LRecyclerView)findViewById(R.id.recyclerView);
        // The same layout as the album list is reused, and the adapter gets true as its last
        // argument here.
        adapter = new StoryListAdapter1(getContext(),blogs, this,true);
        LRecylerViewUtil.initRecylerView(getContext(),recyclerView,adapter,this,this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }


    public void loadPage(boolean refresh, boolean showLoading){
        loading = true;
        final Page<Blog> lastPage = page;
        // Captured so the answer can be matched against the keyword that is current when it
        // arrives.
        final String requestKeyword = keyword;
        if (refresh){
            page = null;
        }
        int pageNumber = 0;
        if (page != null){
            // Pages count from 0: a refresh asks for 0, and after page 3 has arrived the next
            // request is for 4.
            pageNumber = page.getNumber() + 1;
        }
        if (showLoading){
            // Shows the in-layout placeholder, not a dialog; onCompleted hides it.
            loadingLayout.setVisibility(VISIBLE);
        }
        BlogQueryParams params = new BlogQueryParams();
        params.setSearchType(SearchType.STORY);
        params.setAlbum(false);
        params.setKeyword(keyword);
        // Only list requests set the log flag; the parameters given to the player don't.
        params.setRecordLog(true);
        ApiManager.getInstance(getContext()).searchBlogPage(pageNumber, AppConstants.PAGE_SIZE,params, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Not checked against the keyword, so any finished request hides the placeholder.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                // An answer for an earlier keyword is dropped; loading belongs to the current request.
                if (!TextUtils.equals(requestKeyword, keyword)) return;
                loading = false;
                // The old results are still shown, so paging goes on from their last page.
                if (refresh){
                    page = lastPage;
                }
                throwable.printStackTrace();
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(throwable,getContext(),true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                // Example: a search for "a" is sent, the keyword then changes to "ab", and the "a"
                // answer arrives; "a" differs from "ab", so the answer is dropped and blogs and
                // page keep following the "ab" request.
                if (!TextUtils.equals(requestKeyword, keyword)) return;
                LoadingDialog.dissmiss(getContext());
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                if (blogPage.getTotalElements() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                page = blogPage;
                // On refresh the previous results are dropped only when the new first page has
                // arrived.
                if (refresh){
                    blogs.clear();
                }
                blogs.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }
        });
    }


    @Override
    public void onRefresh() {
        // Ignored while a load runs; a keyword change, by contrast, always starts a new load.
        if (loading) return;
        loadPage(true,false);
    }
}
