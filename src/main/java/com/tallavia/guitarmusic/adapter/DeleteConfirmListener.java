/*
 * Runs when the user confirms the delete. It sends the delete request for the clicked blog's id
 * through ApiManager, using the holder's context, with a DeleteCallback to handle the reply.
 */
package com.tallavia.guitarmusic.adapter;

import com.tallavia.guitarmusic.activity.BlogEditActivity;
import com.tallavia.guitarmusic.api.ApiManager;

public class DeleteConfirmListener implements BlogEditActivity.ConfirmCallback {
    public final DeleteClickListener clickListener;

    public DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        ApiManager.getInstance(clickListener.holder.context).deleteBlog(clickListener.blog.getId(), new DeleteCallback(this));
    }
}
