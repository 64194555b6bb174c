/*
 * Shows the paged list of views for the user whose id arrives in the intent extra "userId", with
 * pull-to-refresh and load-more on an LRecyclerView. Every load goes through loadPage, which asks
 * ApiManager.getUserViewList for one page and handles the answer in a Subscriber. Three pieces of
 * state tie the callbacks together: userViews is the list the adapter reads, page is the last page
 * received, and loading blocks overlapping requests. onRefresh and onLoadMore return early while
 * loading is true.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.UserViewAdapter;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.UserView;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.guitarmusic.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * app内浏览列表
 */
public class UserViewListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    public View backView; //返回按钮
    public LRecyclerView recyclerView;
    public View noDataLayout;
    public UserViewAdapter adapter;
    /**
     * The adapter holds this same list instance, so loadPage changes it in place and then notifies
     * the adapter instead of handing over a new list.
     */
    public List<UserView> userViews = new ArrayList<>();
    public View loadingLayout;
    /**
     * The last page the server returned. Null means nothing has been loaded yet, or a refresh has
     * started, so the next request asks for page 0 and the list is cleared.
     */
    public Page<UserView> page;
    /**
     * Holds -1 when the intent has no "userId" extra, and that value is still sent to the API.
     */
    public long userId;
    /**
     * Set when a request is sent and cleared in onNext or onError. It is not cleared in
     * onCompleted, so a request that ends without either callback would keep further loads
     * blocked.
     */
    public boolean loading;

    @Override
    public void onClick(View view) {
        if (view == backView) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view_list);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        // toolbar
        backView = findViewById(R.id.backImage);
        backView.setOnClickListener(this);
        this.noDataLayout = findViewById(R.id.noDataLayout);
        this.loadingLayout = findViewById(R.id.loadingLayout);
        this.recyclerView = findViewById(R.id.recyclerView);
        // The adapter is built over userViews before the first load, so it starts empty.
        this.adapter = new UserViewAdapter(this, userViews);
        // The activity is passed as both the refresh listener and the load-more listener, which
        // routes pull and scroll events to onRefresh and onLoadMore.
        LRecylerViewUtil.initRecylerView(this, recyclerView, adapter, this, this);
        userId = getIntent().getLongExtra("userId", -1);
        // page is still null here, so this first call requests page 0.
        loadPage(false);
    }

    @Override
    public void onLoadMore() {
        Log.e("peace", "BlogListView >>>>>>>>>> onLoadMore");
        // Dropping the event while a request is in flight stops a second scroll to the end from
        // asking for the same page twice.
        if (loading) {
            return;
        }
        // 鉴定当前是否是最后一页，如果是，则显示noMore，若非，则加载下一页
        if (this.page != null) {
            if (this.page.isLastPage()) {
                // On the last page the footer switches to its no-more state and no request is
                // sent.
                recyclerView.setNoMore(true);
                return;
            }
        }
        loadPage(false);
    }

    @Override
    public void onRefresh() {
        Log.e("peace", "BlogListView >>>>>>>>>> onRefresh");
        if (loading) {
            return;
        }
        // Passing true discards page, so the list reloads from page 0 rather than appending.
        loadPage(true);
    }

    /**
     * Works out the page number from the stored page. For example, if page.getNumber() is 2, the
     * request asks for page 3 with AppConstants.PAGE_SIZE items. Results are appended unless this
     * is the first page or a refresh.
     */
    public final void loadPage(final boolean refresh) {
        loading = true;
        if (refresh) {
            this.page = null;
        }
        int pageNo = 0;
        if (this.page != null) {
            pageNo = this.page.getNumber() + 1;
        }
        // The answer arrives through the Subscriber below, which updates shared state and also
        // touches views.
        ApiManager.getInstance(this).getUserViewList(userId, pageNo, AppConstants.PAGE_SIZE,
                new Subscriber<Page<UserView>>() {
                    @Override
                    public void onCompleted() {
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh or load-more indicator is stopped on failure too, and
                        // loading is reset, so the user can pull or scroll again to retry.
                        recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                        Log.e("peace", "onNext");
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        loading = false;
                    }

                    @Override
                    public void onNext(Page<UserView> page) {
                        recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                        // The empty-state layout depends on the server's total count, not on how
                        // many items this page holds.
                        if (page.getTotalElements() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        // A null page here means this is the first page or a refresh, so earlier
                        // rows are dropped before the new ones are added.
                        if (UserViewListActivity.this.page == null) {
                            userViews.clear();
                        }
                        // Storing the page drives the next request number and the isLastPage check
                        // in onLoadMore.
                        UserViewListActivity.this.page = page;
                        if (refresh) {
                            userViews.clear();
                        }
                        // Pages are appended in the order they arrive, so page 0 items come before
                        // page 1 items.
                        userViews.addAll(page.getContent());
                        recyclerView.getAdapter().notifyDataSetChanged();
                        loading = false;
                        if (page.getTotalElements() <= 0) {
                            // This toast appears together with the no-data layout.
                            Toast.makeText(UserViewListActivity.this, "还没有人访问该主页哦", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
