package com.github.jdsjlzx.interfaces;

/**
 * Stands in for LRecyclerView's (com.github.jdsjlzx) refresh listener: told when the list is
 * pulled down to refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
