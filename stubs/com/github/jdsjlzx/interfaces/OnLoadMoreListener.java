package com.github.jdsjlzx.interfaces;

/**
 * Stands in for LRecyclerView's (com.github.jdsjlzx) load-more listener: told when the list is
 * scrolled to its end and more items may follow.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
