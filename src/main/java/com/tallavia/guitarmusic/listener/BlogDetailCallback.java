/*
 * Callback with a single hook, onShow, that takes no arguments.
 */
package com.tallavia.guitarmusic.listener;

public interface BlogDetailCallback {
    void onShow();
}
