/*
 * Runs when the user confirms the dialog. It sends the cancel-collect request for the clicked
 * blog's id through ApiManager, using the holder's context, with a CancelCollectCallback to handle
 * the reply.
 */
package com.tallavia.guitarmusic.adapter;

import com.tallavia.guitarmusic.activity.BlogEditActivity;
import com.tallavia.guitarmusic.api.ApiManager;

public class CancelCollectConfirmListener implements BlogEditActivity.ConfirmCallback {
    public final CancelCollectClickListener clickListener;

    public CancelCollectConfirmListener(CancelCollectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        ApiManager.getInstance(clickListener.holder.context).cancelBlogCollect(clickListener.blog.getId(), new CancelCollectCallback(this));
    }
}
