/*
 * Sets up an LRecyclerView as a vertical list by wrapping the caller's adapter in an
 * LRecyclerViewAdapter and installing a LinearLayoutManager. Pull-to-refresh and load-more each
 * get their listener, or are switched off when that listener is null. The wrapper is returned
 * because it, not the inner adapter, is what the view now holds.
 */
package com.garvorio.base.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * LRecyclerView 初始化：竖向列表，包一层 LRecyclerViewAdapter，设置下拉刷新和加载更多监听。
 * 没有加载更多监听时关闭加载更多。
 */
public class LRecylerViewUtil {

    public static LRecyclerViewAdapter initRecylerView(Context context, LRecyclerView recyclerView, RecyclerView.Adapter adapter,
                                                       OnRefreshListener refreshListener, OnLoadMoreListener loadMoreListener) {
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // A null refresh listener disables the pull gesture rather than leaving it with nothing to
        // call.
        if (refreshListener != null) {
            recyclerView.setOnRefreshListener(refreshListener);
        } else {
            recyclerView.setPullRefreshEnabled(false);
        }
        if (loadMoreListener != null) {
            recyclerView.setOnLoadMoreListener(loadMoreListener);
        } else {
            recyclerView.setLoadMoreEnabled(false);
        }
        return lRecyclerViewAdapter;
    }
}
