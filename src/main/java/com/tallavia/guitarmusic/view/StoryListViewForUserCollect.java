/*
 * Lists the blogs returned by a query on this user's id with user collect type 0, as a paged list,
 * and hands a tapped item to the player. loadData requests page 0 or the page after the last one
 * received, and its subscriber fills blogs, the list the adapter reads. Refresh and load-more both
 * route through loadData and do nothing while loading is true. onShow starts the first load once.
 * The click handler reuses page, blogs and queryParams from the last load.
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
import com.tallavia.guitarmusic.constant.AppConstants;
import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.listener.BlogClickListener;
import com.tallavia.guitarmusic.listener.BlogDetailCallback;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class StoryListViewForUserCollect extends LinearLayout implements OnLoadMoreListener, OnRefreshListener ,BlogDetailCallback,BlogClickListener{

	public LRecyclerView recyclerView;
	public StoryListAdapter1 adapter;

	public View noDataView;
	public View loadingView;
	/**
	 * Most recent page from the server; null means the next request is for page 0.
	 */
	public Page<Blog> page;
	/**
	 * Shared with the adapter, so in-place changes are what the list shows.
	 */
	public List<Blog> blogs = new ArrayList<>();
	public boolean loading;
	public Long userId;
	/**
	 * Query behind the rows on screen, passed on to the player when an item is tapped.
	 */
	public BlogQueryParams queryParams;
	public boolean loaded;

	/**
	 * The only constructor that builds the layout; the userId stored here goes into every query.
	 */
	public StoryListViewForUserCollect(Context context, Long userId) {
		super(context);
		this.userId = userId;
		this.initView();
	}

	public StoryListViewForUserCollect(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryListViewForUserCollect(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public final void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.story_list_for_album, this);

		recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
		// The adapter works on the blogs list and reports taps back to this view through
		// onBlogClick.
		adapter = new StoryListAdapter1(getContext(), blogs,this,false);
		LRecylerViewUtil.initRecylerView(this.getContext(),recyclerView, adapter, this, this);
		noDataView=findViewById(R.id.noDataLayout);
		loadingView=findViewById(R.id.loadingLayout);
		
	}

	/**
	 * 说明:加载数据
	 */
	public void loadData(boolean isRefresh,boolean dialog) {
		// Marked before the request starts, so onShow loads at most once, whether or not that
		// load succeeds.
		loaded=true;
		loading = true;
		final Page<Blog> lastPage = page;
		if(isRefresh){
			page = null;
		}
		// Next page number is one past the last received, e.g. after page 0 comes page 1; a
		// refresh clears page first, so it asks for 0.
		int number = page != null ? page.getNumber() + 1 : 0;

		if(dialog){
			LoadingDialog.show(getContext());
		}

		// Rebuilt on every load so the stored query always matches the latest request; unlike the
		// own-stories list, it sets no album or type filter.
		queryParams=new BlogQueryParams();
		queryParams.setUserId(userId);
		queryParams.setUserCollectType(0);
		ApiManager.getInstance(this.getContext()).searchBlogPage(number, AppConstants.PAGE_SIZE, queryParams, new Subscriber<Page<Blog>>() {
			@Override
			public void onCompleted() {
				loadingView.setVisibility(GONE);
				LoadingDialog.getInstance(getContext());
				LoadingDialog.dissmiss(getContext());
			}

			@Override
			public void onError(Throwable e) {
				LoadingDialog.getInstance(getContext());
				LoadingDialog.dissmiss(getContext());
				loading = false;
				// The old rows are still shown, so paging goes on from their last page.
				if (isRefresh) {
					page = lastPage;
				}
				e.printStackTrace();
				recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
				loadingView.setVisibility(GONE);
				ApiHandleUtil.httpException(e,getContext(), true);
			}

			@Override
			public void onNext(Page<Blog> response) {
				LoadingDialog.dissmiss(getContext());
				// Stops the refresh or load-more indicator; the error path does the same.
				recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
				// Uses the total across all pages, so the empty view appears only when the query
				// matches nothing at all.
				if (response.getTotalElements() == 0) {
					noDataView.setVisibility(VISIBLE);
				} else {
					noDataView.setVisibility(GONE);
				}
				page = response;
				// On refresh the old rows are dropped only once the replacement page has arrived,
				// so nothing blanks out while waiting.
				if (isRefresh) {
					blogs.clear();
				}
				blogs.addAll(response.getContent());
				recyclerView.getAdapter().notifyDataSetChanged();
				loading = false;
			}
		});

	}

	@Override
	public void onRefresh() {
		// A refresh during a running request is ignored rather than queued.
		if(loading){
			return;
		}
		this.loadData(true,false);

	}

	@Override
	public void onLoadMore() {
		if(loading){
			return;
		}
		// With no page yet, page 0 is requested. Once the last page is reached, no further
		// request is made.
		if (page != null && page.isLastPage()) {
			this.recyclerView.setNoMore(true);
		} else {
			loadData(false,false);
		}
	}


	@Override
	public void onShow(){
		if(!loaded) {
			this.loadData(false, false);
		}
	}

	@Override
	public void onBlogClick(Blog blog) {

		if(blog.getBeAlbum()){
			AlbumActivity.startWithBlog(this.getContext(),blog);
		}else{
			if(blog.getType()==BlogType.STORY){
				StoryPlayActivity.startWithBlog(this.getContext(),blog,true);
			}else{
				StoryPlayActivity.startWithBlog(this.getContext(),blog,true);
			}
		}

		// Copied so the player's list is not affected by later changes to blogs.
		List<Blog> list=new ArrayList<>();
		list.addAll(blogs);
		AudioPlayerManager.getInstance(getContext()).playBlogPageList(this.page,list,blog.getId(),null,queryParams);

	}
}
