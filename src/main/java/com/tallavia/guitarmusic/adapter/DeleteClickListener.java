/*
 * Handles a delete tap on one row by asking the holder for a confirmation dialog, and keeps the
 * holder and blog for the later listener and callback.
 */
package com.tallavia.guitarmusic.adapter;

import android.view.View;

import com.tallavia.guitarmusic.bean.Blog;

public class DeleteClickListener implements View.OnClickListener {
    public final BlogItemHolder holder;
    public final Blog blog;

    public DeleteClickListener(BlogItemHolder holder, Blog blog) {
        this.holder = holder;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        holder.showDialog("删除确认", "删除后不能恢复噢，确定要删除吗", new DeleteConfirmListener(this));
    }
}
