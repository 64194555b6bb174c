package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Stands in for LRecyclerView (com.github.jdsjlzx): a RecyclerView with pull-to-refresh and
 * load-more. Pulling down from the top and letting go calls onRefresh(); reaching the end of the
 * list calls onLoadMore() unless there is no more, a load is running, or the list already holds
 * all items. refreshComplete ends the running refresh or load.
 */
public class LRecyclerView extends RecyclerView {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean refreshing;
    private boolean loadingMore;
    private int total = -1;
    private float downY = -1;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    /** Starts a refresh as if the list had been pulled down. */
    public void refresh() {
        if (!pullRefreshEnabled || refreshListener == null || refreshing) {
            return;
        }
        refreshing = true;
        noMore = false;
        scrollToPosition(0);
        refreshListener.onRefresh();
    }

    /** Ends the running refresh or load. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
    }

    /** As refreshComplete(pageSize); no more is asked for once the list holds total items. */
    public void refreshComplete(int pageSize, int total) {
        refreshComplete(pageSize);
        this.total = total;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : ev.getY();
        } else if (action == MotionEvent.ACTION_UP && downY >= 0) {
            float pulled = ev.getY() - downY;
            downY = -1;
            if (pulled > 60 * getResources().getDisplayMetrics().density && !canScrollVertically(-1)) {
                refresh();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            downY = -1;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMoreIfAtEnd();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            loadMoreIfAtEnd();
        }
    }

    private void loadMoreIfAtEnd() {
        if (!loadMoreEnabled || loadMoreListener == null || noMore || refreshing || loadingMore
                || canScrollVertically(1)) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        if (adapter instanceof LRecyclerViewAdapter) {
            adapter = ((LRecyclerViewAdapter) adapter).getInnerAdapter();
        }
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0 || (total >= 0 && count >= total)) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore();
    }
}
