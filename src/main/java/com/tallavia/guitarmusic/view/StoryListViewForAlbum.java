/*
 * Shows the tracks of one album as a paged list and starts playback from it. loadBlogs is the
 * single loader: onShow calls it once for the first page, onLoadMore asks for the page after the
 * stored one, and onRefresh starts again at page 0. Each answer is appended to blogs, the list the
 * adapter renders. The page field and the loading flag are the shared state: loading stops a
 * second request from starting, and the next page number comes from the last page received. A
 * click opens the album or play screen and gives the audio player a copy of the loaded items with
 * query parameters for this album.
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
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.adapter.StoryListAdapter1;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.tallavia.guitarmusic.bean.Identity;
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

public class StoryListViewForAlbum extends LinearLayout implements OnLoadMoreListener,OnRefreshListener,BlogDetailCallback,BlogClickListener {


    public LRecyclerView recyclerView;
    public StoryListAdapter1 adapter;
    /**
     * Backing list shared with the adapter; it is changed in place (cleared on refresh, appended
     * per page) and never reassigned, so the adapter keeps rendering the same object.
     */
    public List<Blog> blogs = new ArrayList<>();
    public View loadingLayout;
    public View noDataLayout;
    public Blog album;
    /**
     * Last page received; null before the first answer and from the start of a refresh until its
     * answer, and in both cases the next request asks for page 0.
     */
    public Page<Blog> page;

    /**
     * Only this constructor sets album and inflates the views; loadBlogs and onBlogClick read
     * album and the view fields, so instances used as a list must be built this way.
     */
    public StoryListViewForAlbum(Context context,Blog blog) {
        super(context);
        this.album = blog;
        initViews();
    }


    public StoryListViewForAlbum(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryListViewForAlbum(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True from the start of a request until onNext or onError finishes it; onLoadMore and
     * onRefresh return early while it is set.
     */
    public boolean loading;

    /**
     * Set by the first loadBlogs call, so onShow fetches only once however often the view is shown
     * again.
     */
    public boolean loaded;
    @Override
    public void onShow() {
        if (!loaded){
            loadBlogs(false,false);
        }
    }

    @Override
    public void onBlogClick(Blog blog) {
        if (blog.getBeAlbum()) {
            AlbumActivity.startWithBlog(getContext(), blog);
        } else {
            // Both item types open StoryPlayActivity with the same arguments.
            if (blog.getType() == BlogType.STORY){
                StoryPlayActivity.startWithBlog(getContext(),blog,true);
            } else {
                StoryPlayActivity.startWithBlog(getContext(),blog,true);
            }
        }
        Identity identity = AudioPlayerManager.getInstance(getContext()).getCurrentBlog();
        // If the clicked item is already the player's current one it just resumes; otherwise a new
        // queue is built.
        if (identity != null && identity.getId().equals(blog.getId())){
            AudioPlayerManager.getInstance(getContext()).resumeCurrentBlog();
        } else {
            // The copy keeps the player's queue apart from blogs, which a later refresh clears and
            // refills.
            List<Blog> datas = new ArrayList<>();
            datas.addAll(blogs);
            // These parameters let the player ask for further non-album pages of this album beyond
            // the items passed in.
            BlogQueryParams params = new BlogQueryParams();
            params.setAlbum(false);
            params.setAlbumId(album.getId());
            AudioPlayerManager.getInstance(getContext()).playBlogPageList(page, datas, blog.getId(), album,params);
        }
    }



    @Override
    public void onLoadMore() {
        if (loading) return;
        // Nothing is requested once the last page has arrived; the list is told there is no more.
        if (page != null && page.isLastPage()){
            recyclerView.setNoMore(true);
            return;
        }
        loadBlogs(false,false);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.story_list_for_album,this);
        recyclerView = (LRecyclerView)findViewById(R.id.recyclerView);
        adapter = new StoryListAdapter1(getContext(),blogs, this,false);
        // The view is passed twice here, matching its OnRefreshListener and OnLoadMoreListener
        // roles, so pull and scroll gestures reach onRefresh and onLoadMore.
        LRecylerViewUtil.initRecylerView(getContext(),recyclerView,adapter,this,this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }


    public void loadBlogs(boolean refresh, boolean showLoading){
        // Marked before the request, so an onShow that arrives while it is running doesn't start
        // another.
        loaded = true;
        loading = true;
        // Kept so a failed refresh can restore the page that matches the items still on screen.
        final Page<Blog> lastPage = page;
        if (refresh){
            page = null;
        }
        // Pages count from 0: with no page the request is for 0; after page 2 has arrived it is
        // for 3.
        int pageNumber = 0;
        if (page != null){
            pageNumber = page.getNumber() + 1;
        }
        if (showLoading){
            LoadingDialog.show(getContext());
        }
        BlogQueryParams params = new BlogQueryParams();
        params.setAlbumId(album.getId());
        ApiManager.getInstance(getContext()).searchBlogPage(pageNumber, AppConstants.PAGE_SIZE,params, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Runs after a successful onNext, hiding the first-load placeholder.
                loadingLayout.setVisibility(GONE);
                LoadingDialog.getInstance(getContext());
                LoadingDialog.dissmiss(getContext());
            }

            @Override
            public void onError(Throwable throwable) {
                LoadingDialog.getInstance(getContext());
                LoadingDialog.dissmiss(getContext());
                // Clearing the flag lets the user retry by scrolling or pulling again.
                loading = false;
                // The old items are still shown, so paging goes on from their last page.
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
                LoadingDialog.dissmiss(getContext());
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                // Judged on the server's total, not on this page's size.
                if (blogPage.getTotalElements() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                page = blogPage;
                // On refresh the old items are dropped only now, when the replacement page has
                // arrived, so a failed refresh leaves them in place.
                if (refresh){
                    blogs.clear();
                }
                blogs.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared last, after blogs and page are consistent with each other.
                loading = false;
            }
        });
    }

    public void playFirstBlog() {
        // On an empty list nothing is played.
        if (blogs.size() > 0){
            onBlogClick(blogs.get(0));
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a load runs, so two answers can't both be applied to blogs.
        if (loading) return;
        loadBlogs(true,false);
    }
}
