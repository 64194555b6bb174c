/*
 * Shows one story category as a header of hot stories above a paged list of albums. Views are
 * built lazily: the first refresh() call inflates the layout, then loadHotBlogs fetches the hot
 * items, builds the header rows and only then calls loadPage for page 0, so the header is added
 * before the list fills. loadPage also serves onLoadMore and onRefresh, sharing the page and
 * loading fields for paging and for rejecting overlapping requests. Both queries filter by the
 * optional storyType and tab topic; the hot query asks for non-album items and the list query for
 * albums.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.adapter.HomePagerAdapter;
import com.tallavia.guitarmusic.adapter.StoryItemHolder3;
import com.tallavia.guitarmusic.adapter.StoryListAdapter2;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.tallavia.guitarmusic.bean.SortType;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.core.StoryType;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.guitarmusic.constant.AppConstants;
import com.tallavia.guitarmusic.listener.BlogClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class StoryListViewForCategory extends LinearLayout implements OnLoadMoreListener,OnRefreshListener,HomePagerAdapter.RefreshListener,BlogClickListener {

    public LRecyclerView recyclerView;
    public StoryListAdapter2 adapter;
    public List<Blog> blogs = new ArrayList<>();
    public boolean loading;
    public View loadingLayout;
    public View noDataLayout;
    public StoryType storyType;
    public Page<Blog> page;
    public TabTopic tabTopic;
    /**
     * Wrapper returned by LRecylerViewUtil; the hot header is added to it rather than to adapter.
     */
    public LRecyclerViewAdapter recyclerAdapter;
    /**
     * Set only by a successful hot query; it stays null when hotCount is zero or that query fails,
     * and it is the queue handed to the player when a story is clicked.
     */
    public List<Blog> hotBlogs;

    /**
     * Only stores the filters; no views exist until refresh() runs initViews.
     */
    public StoryListViewForCategory(Context context, StoryType storyType, TabTopic tabTopic) {
        super(context);
        this.storyType = storyType;
        this.tabTopic = tabTopic;
    }



    public StoryListViewForCategory(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryListViewForCategory(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Here true means the views have been built and loading has begun; refresh() checks it to do
     * that only once.
     */
    public boolean loaded = false;

    @Override
    public void refresh() {
        if (!loaded){
            initViews();
            loaded = true;
        }
    }

    @Override
    public void onBlogClick(Blog blog) {
        if (blog.getBeAlbum()) {
            AlbumActivity.startWithBlog(getContext(), blog);
        } else {
            if (blog.getType() == BlogType.STORY){
                StoryPlayActivity.startWithBlog(getContext(),blog,false);
                // The player queue is always hotBlogs starting at the clicked id, whether the item
                // came from the header or from the main list.
                AudioPlayerManager.getInstance(getContext()).playBlogList(hotBlogs,blog.getId());
            } else {
                StoryPlayActivity.startWithBlog(getContext(),blog,true);
            }
        }
    }



    @Override
    public void onLoadMore() {
        if (loading) return;
        if (page != null && page.isLastPage()){
            recyclerView.setNoMore(true);
            return;
        }
        // A page that isn't the last one means more can follow, so any earlier no-more state is
        // cleared before loading.
        recyclerView.setNoMore(false);
        loadPage(false,false);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.story_list_for_category,this);
        recyclerView = (LRecyclerView)findViewById(R.id.recyclerView);
        adapter = new StoryListAdapter2(getContext(),blogs,this);
        // The view is passed as both listener arguments, so onRefresh and onLoadMore receive the
        // list's gestures.
        recyclerAdapter = LRecylerViewUtil.initRecylerView(getContext(),recyclerView,adapter,this,this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        // Starts the chain: hot header first, then the first page of the list.
        loadHotBlogs();
    }


    public void loadPage(boolean refresh, boolean showLoading){
        loaded = true;
        loading = true;
        // Kept so a failed refresh restores the page matching the items still shown.
        final Page<Blog> lastPage = page;
        if (refresh){
            page = null;
        }
        int pageNumber = 0;
        if (page != null){
            // Pages count from 0; after page 1 has arrived the next request is for page 2.
            pageNumber = page.getNumber() + 1;
        }
        if (showLoading){
            LoadingDialog.show(getContext());
        }
        Integer topicType = null;
        if (tabTopic != null){
            topicType = tabTopic.getType();
        }
        BlogQueryParams params = new BlogQueryParams();
        params.setBlogType(new BlogType[] {BlogType.STORY});
        params.setSortType(SortType.HOT);
        if (storyType != null){
            params.setStoryType(new StoryType[] {storyType});
        }
        params.setTabTopicType(topicType);
        // Unlike the hot query, this list asks for albums only, sorted by popularity.
        params.setAlbum(true);

        ApiManager.getInstance(getContext()).searchBlogPage(pageNumber, AppConstants.PAGE_SIZE,params, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
                // Also closes the dialog that loadHotBlogs opened before the first page was
                // requested.
                LoadingDialog.getInstance(getContext()).dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                LoadingDialog.getInstance(getContext()).dismiss();
                LoadingDialog.dissmiss(getContext());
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
                // The total is passed along with the page size on each answer.
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE,blogPage.getTotalElements());
                if (blogPage.getTotalElements() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                page = blogPage;
                // Old items are dropped only once the new first page has arrived.
                if (refresh){
                    blogs.clear();
                }
                blogs.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }
        });
    }

    public void loadHotBlogs(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Shown before the hotCount check, so even when the header is skipped the dialog stays up
        // until loadPage's request completes.
        LoadingDialog.getInstance(getContext()).show();
        Integer topicType = null;
        if (tabTopic != null){
            topicType = tabTopic.getType();
        }
        BlogQueryParams params = new BlogQueryParams();
        params.setBlogType(new BlogType[] {BlogType.STORY});
        params.setSortType(SortType.HOT);
        if (storyType != null){
            params.setStoryType(new StoryType[] {storyType});
        }
        params.setAlbum(false);
        params.setTabTopicType(topicType);
        // Six hot items unless the tab topic sets its own count.
        int hotCount = 6;
        if (tabTopic != null){
            hotCount = tabTopic.getHotCount();
        }
        // A zero or negative count skips the header query and goes straight to the first page.
        if (hotCount <= 0){
            loadPage(false,false);
            return;
        }
        ApiManager.getInstance(getContext()).searchBlogPage(0, hotCount,params, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the first page is not requested; loading stays false, so a later pull
                // can call loadPage.
                LoadingDialog.getInstance(getContext()).dismiss();
                ApiHandleUtil.httpException(throwable,getContext(),true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                hotBlogs = blogPage.getContent();
                // The header is added on each successful hot answer; refresh() makes sure this
                // chain runs once.
                View headerItemView = inflater.inflate(R.layout.story_category_view_header, null);
                recyclerAdapter.addHeaderView(headerItemView);
                LinearLayout hotStoriesLayout = (LinearLayout) headerItemView.findViewById(R.id.hotStoriesLayout);
                // hot stories are shown three per row
                int rows = (hotBlogs.size() % 3 == 0) ? (hotBlogs.size() / 3):((hotBlogs.size() / 3) + 1);
                // Example: 7 hot items give 7 / 3 = 2 rows plus 1 for the remainder, so 3 rows;
                // the last row holds index 6 with blog2 and blog3 null. With 0 items there are no
                // rows and the header stays empty.
                for (int y = 0;y < rows;y++){
                    // The first slot of each row always exists because rows never exceeds the
                    // rounded-up count.
                    Blog blog1 = hotBlogs.get(y * 3);
                    Blog blog2 = null;
                    if (hotBlogs.size() > y * 3 + 1){
                        blog2 = hotBlogs.get(y * 3 + 1);
                    }
                    Blog blog3 = null;
                    if (hotBlogs.size() > y * 3 + 2){
                        blog3 = hotBlogs.get(y * 3 + 2);
                    }
                    View storyItemView3 = inflater.inflate(R.layout.story_list_item3, null);
                    StoryItemHolder3 holder3 = new StoryItemHolder3(storyItemView3, getContext());
                    // Hot items share this view's click handling with the main list.
                    holder3.bind(blog1,blog2,blog3,StoryListViewForCategory.this);
                    hotStoriesLayout.addView(storyItemView3);
                }

                // The list is requested only after the header is in place.
                loadPage(false,false);

            }
        });
    }

    @Override
    public void onRefresh() {
        if (loading) return;
        // Clears any no-more state, since a fresh first page may be followed by more pages.
        recyclerView.setNoMore(false);
        loadPage(true,false);
    }
}
