/*
 * Handles a cancel-collect tap on one row by asking the holder for a confirmation dialog, and
 * keeps the holder and blog for the later listener and callback.
 */
package com.tallavia.guitarmusic.adapter;

import android.view.View;

import com.tallavia.guitarmusic.bean.Blog;

public class CancelCollectClickListener implements View.OnClickListener {
    public final BlogItemHolder holder;
    public final Blog blog;

    public CancelCollectClickListener(BlogItemHolder holder, Blog blog) {
        this.holder = holder;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        holder.showDialog("确认取消收藏", "确定要取消收藏吗", new CancelCollectConfirmListener(this));
    }
}
