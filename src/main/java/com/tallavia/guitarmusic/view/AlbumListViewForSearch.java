/*
 * A new keyword arrives through SearchView's setKeyword, and each loadBlogs call sends one page
 * request with that keyword, a STORY_ALBUM search type and a page index taken from the last loaded
 * Page. Each request remembers the keyword it was sent for, and its onError and onNext return
 * early once the keyword has changed, so an answer for an old search cannot overwrite newer
 * results. Results accumulate in blogs, the same list the adapter was built on.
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
import com.tallavia.guitarmusic.adapter.StoryListAdapter2;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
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

/**
 * Album search results for the keyword held by SearchView. A new keyword or a refresh reloads from
 * page 0, and onLoadMore() appends the following page.
 */
public class AlbumListViewForSearch extends SearchView implements OnLoadMoreListener,OnRefreshListener,BlogClickListener {

    public StoryListAdapter2 adapter;
    public View noDataView;
    public LRecyclerView recyclerView;
    /**
     * Last page received; null before the first answer and while a reset request is pending, which
     * makes the next page index 0.
     */
    public Page<Blog> page;
    public boolean loading;
    public List<Blog> blogs=new ArrayList<>();
    public View loadingView;

    public AlbumListViewForSearch(Context context) {
        super(context);
        initView();
    }

    public AlbumListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onKeywordChanged() {
        loadingView.setVisibility(VISIBLE);
        noDataView.setVisibility(GONE);
        // Resets to page 0, but the old results are cleared only when the answer arrives, so the
        // previous search stays listed until then.
        loadBlogs(true,true);
    }

    public final void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.album_list_view_for_search,this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // The adapter gets the blogs list, which loadBlogs changes in place before calling
        // notifyDataSetChanged; this view is also the click listener and is passed in both
        // listener slots of initRecylerView.
        adapter = new StoryListAdapter2(getContext(),blogs,this);
        LRecylerViewUtil.initRecylerView(getContext(),recyclerView,adapter,this,this);
        noDataView = findViewById(R.id.noDataLayout);
        loadingView=findViewById(R.id.loadingLayout);
    }


    public void loadBlogs(boolean reset, final boolean showLoading){
        // While this is true, onRefresh and onLoadMore() return at once. It is cleared in onError and as
        // the last step of onNext, by the answer for the current keyword only.
        loading = true;
        // lastPage lets onError restore the old page after a failed reset, and requestKeyword is
        // compared with the current keyword in every callback except onCompleted.
        final Page<Blog> lastPage=page;
        final String requestKeyword=keyword;
        if(reset){
            page=null;
        }
        // The next index comes from the last answer: after page number 2 the request asks for 3;
        // with no page, as after a reset, it asks for 0.
        int pageIndex=page!=null?page.getNumber()+1:0;

        if(showLoading){
            loadingView.setVisibility(VISIBLE);
        }
        BlogQueryParams params=new BlogQueryParams();
        params.setSearchType(SearchType.STORY_ALBUM);
        params.setKeyword(keyword);
        params.setRecordLog(true);
        ApiManager.getInstance(getContext()).searchBlogPage(pageIndex, AppConstants.PAGE_SIZE, params, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Runs for stale keywords too, so the loading layout hides whichever request
                // finishes.
                loadingView.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                if(!TextUtils.equals(requestKeyword,keyword))return;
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
                if(!TextUtils.equals(requestKeyword,keyword))return;
                LoadingDialog.dissmiss(getContext());
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                if (blogPage.getTotalElements() == 0) {
                    noDataView.setVisibility(VISIBLE);
                } else {
                    noDataView.setVisibility(GONE);
                }
                page = blogPage;
                List<Blog> contents = blogPage.getContent();
                // A reset clears old items only here, after a successful answer, so a failed
                // refresh keeps the previous list on screen.
                if (reset) {
                    blogs.clear();
                }
                blogs.addAll(contents);
                recyclerView.getAdapter().notifyDataSetChanged();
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
        // Once the last received page reports isLastPage, the list is marked with setNoMore and no
        // request is sent; with page still null it falls through and asks for page 0.
        if(page!=null&&page.isLastPage()){
            recyclerView.setNoMore(true);
            return;
        }
        loadBlogs(false,false);
    }

    @Override
    public void onBlogClick(Blog blog) {
        // Album entries open AlbumActivity; every other entry, whether of STORY type or not, opens
        // StoryPlayActivity with the flag true.
        if(blog.getBeAlbum()){
            AlbumActivity.startWithBlog(getContext(),blog);
        }else if(blog.getType()== BlogType.STORY){
            StoryPlayActivity.startWithBlog(getContext(),blog,true);
        }else{
            StoryPlayActivity.startWithBlog(getContext(),blog,true);
        }
    }
}
