/*
 * Shows one user's own stories as a paged list, with albums excluded, and hands a tapped story to
 * the player along with the rows already loaded. loadData asks ApiManager for page 0 or for the
 * page after the last one received. Its subscriber then appends rows to blogs, or replaces them,
 * and the adapter reads that list directly. The pull-to-refresh and load-more callbacks both go
 * through loadData and are ignored while loading is true. onShow starts the first load only once,
 * and page, blogs, loading and queryParams are shared by the load, the scroll callbacks and the
 * click handler.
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

public class StoryListViewForUser extends LinearLayout implements OnLoadMoreListener, OnRefreshListener ,BlogDetailCallback,BlogClickListener{

	public LRecyclerView recyclerView;
	public StoryListAdapter1 adapter;

	public View noDataView;
	public View loadingView;
	/**
	 * Last page returned by the server; its number decides which page is asked for next, and null
	 * means start again from page 0.
	 */
	public Page<Blog> page;
	/**
	 * Same list instance the adapter was given, so changes here show on screen after
	 * notifyDataSetChanged.
	 */
	public List<Blog> blogs = new ArrayList<>();
	/**
	 * True from the start of a request until its answer or error arrives; the scroll callbacks use
	 * it to avoid overlapping requests.
	 */
	public boolean loading;
	public Long userId;
	/**
	 * Filter used for the latest request, kept so onBlogClick can give the player the same query
	 * the rows came from.
	 */
	public BlogQueryParams queryParams;
	public boolean loaded;

	/**
	 * Only this constructor inflates the layout and finds the views, and userId is set before any
	 * load reads it.
	 */
	public StoryListViewForUser(Context context, Long userId) {
		super(context);
		this.userId = userId;
		this.initView();
	}

	public StoryListViewForUser(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryListViewForUser(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public final void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.story_list_for_album, this);

		recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
		// The adapter holds the blogs list itself, and this view is passed as the click listener
		// that receives onBlogClick.
		adapter = new StoryListAdapter1(getContext(), blogs,this,false);
		LRecylerViewUtil.initRecylerView(this.getContext(),recyclerView, adapter, this, this);
		noDataView=findViewById(R.id.noDataLayout);
		loadingView=findViewById(R.id.loadingLayout);
		
	}

	/**
	 * 说明:加载数据
	 */
	public void loadData(boolean isRefresh,boolean dialog) {
		// loaded is set before the request goes out, so onShow starts at most one load, even
		// when that first request fails.
		loaded=true;
		loading = true;
		final Page<Blog> lastPage = page;
		if(isRefresh){
			page = null;
		}
		// For example, if the last page received was number 2, page 3 is requested; after a
		// refresh, or before any answer, page 0.
		int number = page != null ? page.getNumber() + 1 : 0;

		if(dialog){
			LoadingDialog.show(getContext());
		}

		// A fresh params object per request, so queryParams always matches the most recent load.
		queryParams=new BlogQueryParams();
		queryParams.setAlbum(false);
		queryParams.setUserId(userId);
		queryParams.setBlogType(new BlogType[]{BlogType.STORY});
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
				// Called on success as well as on error, so the pull or load-more indicator stops
				// either way.
				recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
				// Decided from the server's total count, not from this page, so an empty later
				// page does not show the empty view over loaded rows.
				if (response.getTotalElements() == 0) {
					noDataView.setVisibility(VISIBLE);
				} else {
					noDataView.setVisibility(GONE);
				}
				page = response;
				// Rows are cleared only now, when the new first page arrives, so the old list
				// stays visible during a refresh.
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
		// Ignores a pull while a request is in flight, so two answers cannot both append the same
		// page.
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
		// page is null before the first load answers, and then page 0 is requested.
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

		// A copy, so later refreshes or appends to blogs do not change the list the player was
		// given.
		List<Blog> list=new ArrayList<>();
		list.addAll(blogs);
		AudioPlayerManager.getInstance(getContext()).playBlogPageList(this.page,list,blog.getId(),null,queryParams);

	}
}
