package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.MessageAdapter;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Message;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LRecylerViewUtil;

import com.tallavia.guitarmusic.constant.AppConstants;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MessageListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    public View backButton;

    public LRecyclerView recyclerView;
    public MessageAdapter adapter;
    public View noDataView;
    public View loadingView;
    public List<Message> messages = new ArrayList<>();
    public Page<Message> currentPage;

    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);
        noDataView = findViewById(R.id.noDataLayout);
        loadingView = findViewById(R.id.loadingLayout);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MessageAdapter(this, messages);
        LRecylerViewUtil.initRecylerView(this, recyclerView, adapter, this, this);
        loadMessages(false);
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        Log.e("peace", "BlogListView >>>>>>>>>> onLoadMore");
        if (loading) {
            return;
        }
        if (currentPage != null && currentPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadMessages(false);
    }

    @Override
    public void onRefresh() {
        Log.e("peace", "BlogListView >>>>>>>>>> onRefresh");
        if (loading) {
            return;
        }
        loadMessages(true);
    }

    public final void loadMessages(boolean refresh) {
        loading = true;
        if (refresh) {
            currentPage = null;
        }
        int pageNo = 0;
        if (currentPage != null) {
            pageNo = currentPage.getNumber() + 1;
        }
        ApiManager.getInstance(this).getMessages(pageNo, AppConstants.PAGE_SIZE, new Subscriber<Page<Message>>() {
            @Override
            public void onCompleted() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onError");
                e.printStackTrace();
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                loadingView.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onNext(Page<Message> messagePage) {
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                if (messagePage.getTotalElements() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
                if (currentPage == null) {
                    messages.clear();
                }
                currentPage = messagePage;
                if (refresh) {
                    messages.clear();
                }
                messages.addAll(messagePage.getContent());
                adapter.notifyDataSetChanged();
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }
        });
    }

}
