/*
 * Runs a paged user search for the keyword held by the SearchView parent and shows the results in
 * a list. onKeywordChanged starts a fresh search, and the scroll callbacks add pages through the
 * same loadUsers path. Each request remembers its keyword, and its answer is thrown away if the
 * keyword has changed since then, so a slow reply cannot overwrite newer results. page, users and
 * loading are shared between the request subscriber and the scroll callbacks.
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
import com.tallavia.guitarmusic.adapter.UserSearchAdapter;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.constant.AppConstants;
import com.tallavia.guitarmusic.listener.SearchView;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {
	
	public LRecyclerView recyclerView;
	public UserSearchAdapter adapter;

	public View noDataView;
	public View loadingView;
	/**
	 * Last result page; its number plus one is the next page asked for, e.g. after page 1 comes
	 * page 2, and null means page 0.
	 */
	public Page<User> page;
	/**
	 * Same list the adapter displays, changed in place.
	 */
	public List<User> users = new ArrayList<>();
	public boolean loading;
	
	public UserListViewForSearch(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public UserListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initView();
	}
	
	public final void initView() {

		LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
		recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
		adapter = new UserSearchAdapter(getContext(), users);
		LRecylerViewUtil.initRecylerView(this.getContext(),recyclerView, adapter, this, this);
		noDataView=findViewById(R.id.noDataLayout);
		loadingView=findViewById(R.id.loadingLayout);
		
	}

	/**
	 * 说明:加载数据
	 * 
	 * @param refresh
	 */
	public void loadUsers(boolean refresh) {
		// True restarts from page 0 and replaces users when the response arrives.
		loading = true;
		final Page<User> lastPage = page;
		// Captured now so the callbacks can compare it with keyword when the answer arrives.
		final String requestKeyword = keyword;
		if(refresh){
			page = null;
		}
		
		int number = page != null ? page.getNumber() + 1 : 0;
		ApiManager.getInstance(this.getContext()).searchUser(number, AppConstants.PAGE_SIZE, keyword, new Subscriber<Page<User>>() {

			@Override
			public void onCompleted() {
				// Runs for any finished request, including one whose answer was ignored, so the
				// spinner is hidden either way.
				loadingView.setVisibility(GONE);
			}

			@Override
			public void onError(Throwable e) {
				// An answer for an earlier keyword is dropped; loading belongs to the current request.
				if (!TextUtils.equals(requestKeyword, keyword)) return;
				loading = false;
				// The old results are still shown, so paging goes on from their last page.
				if (refresh) {
					page = lastPage;
				}
				e.printStackTrace();
				recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
				loadingView.setVisibility(GONE);
				ApiHandleUtil.httpException(e,getContext(), true);
			}

			@Override
			public void onNext(Page<User> response) {
				if (!TextUtils.equals(requestKeyword, keyword)) return;
				recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
				// Uses the total count, so the empty view reflects the whole result and not just
				// one page.
				if (response.getTotalElements() == 0) {
					noDataView.setVisibility(VISIBLE);
				} else {
					noDataView.setVisibility(GONE);
				}
				page = response;
				// Old results are cleared only when the new first page arrives, so they stay on
				// screen until then.
				if (refresh) {
					users.clear();
				}
				users.addAll(response.getContent());
				recyclerView.getAdapter().notifyDataSetChanged();
				loading = false;
			}
		});

	}

	@Override
	public void onRefresh() {
		if(loading){
			return;
		}
		this.loadUsers(true);
		
	}

	@Override
	public void onLoadMore() {
		if(loading){
			return;
		}
		// page is null before the first search answers, and then page 0 is requested.
		if (page != null && page.isLastPage()) {
			this.recyclerView.setNoMore(true);
		} else {
			this.loadUsers(false);
		}
	}

	@Override
	public void onKeywordChanged() {
		// Does not check loading: a new keyword always starts a request, and answers for the older
		// keyword are dropped by the keyword check.
		this.loadingView.setVisibility(VISIBLE);
		this.noDataView.setVisibility(GONE);
		this.loadUsers(true);
	}
}
