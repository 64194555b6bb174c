/*
 * Shows the users who praised one blog in a paged list. onCreate wires the list with this activity
 * as both the refresh and the load-more listener, then requests the first page. loadPage asks
 * ApiManager for the page after the last one received, and onNext appends it, or replaces the list
 * when page was cleared for a refresh. The loading flag drops refresh and load-more calls while a
 * request is in flight, and page.isLastPage() stops further loads.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.garvorio.base.api.ApiHandleUtil;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LRecylerViewUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.PraiseUserAdapter;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.tallavia.guitarmusic.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 赞过该帖子的用户列表
 */
public class BlogPraiseUserActivity extends BaseAppCompatActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    public View backImage;
    public LRecyclerView recyclerView;
    public View noDataLayout;
    public View loadingLayout;
    public PraiseUserAdapter adapter;
    /**
     * The adapter shares this list, so changes here show after notifyDataSetChanged.
     */
    public List<BlogPraise> praises = new ArrayList<>();
    /**
     * 最后收到的一页；为null时下一次请求第0页。
     */
    public Page<BlogPraise> page;
    public long blogId;
    /**
     * Set when a request starts and cleared by onNext or onError, never by onCompleted.
     */
    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_praise_user);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new PraiseUserAdapter(this, praises);
        LRecylerViewUtil.initRecylerView(this, recyclerView, adapter, this, this);

        // Defaults to -1 when the intent carries no blogId, and the value is passed unchanged to
        // the request.
        blogId = getIntent().getLongExtra("blogId", -1);
        loadPage(false);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        Log.e("peace", "BlogPraiseUserActivity >>>>>>>>>> onRefresh");
        if (loading) {
            return;
        }
        loadPage(true);
    }

    @Override
    public void onLoadMore() {
        Log.e("peace", "BlogPraiseUserActivity >>>>>>>>>> onLoadMore");
        if (loading) {
            return;
        }
        // Only a received last page stops loading; before the first page arrives, page is null and
        // loading goes on.
        if (page != null && page.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadPage(false);
    }

    public final void loadPage(final boolean refresh) {
        loading = true;
        if (refresh) {
            // Clearing page makes the request start at 0 and tells onNext to drop the old rows.
            page = null;
        }
        int pageNo = 0;
        if (page != null) {
            pageNo = page.getNumber() + 1;
        }
        ApiManager.getInstance(this).getBlogPraiseList(blogId, pageNo, AppConstants.PAGE_SIZE,
                new Subscriber<Page<BlogPraise>>() {
                    @Override
                    public void onCompleted() {
                        // Hides the first-load spinner on success; onError hides it too, since
                        // onCompleted does not follow an error.
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("peace", "getBlogPraiseList onError " + e.getMessage());
                        recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                        loadingLayout.setVisibility(View.GONE);
                        loading = false;
                        ApiHandleUtil.httpException(e, BlogPraiseUserActivity.this, true);
                    }

                    @Override
                    public void onNext(Page<BlogPraise> result) {
                        recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                        // page is null only on the first load and after a refresh, so the old rows
                        // are cleared only then, before the new ones are added.
                        if (page == null) {
                            praises.clear();
                        }
                        page = result;
                        praises.addAll(result.getContent());
                        noDataLayout.setVisibility(praises.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        loading = false;
                    }
                });
    }
}
