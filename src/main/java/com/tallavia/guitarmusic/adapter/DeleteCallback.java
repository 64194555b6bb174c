/*
 * Handles the server reply to a delete request, reaching the row holder and the blog through the
 * confirm and click listeners that created it. On success it tells the holder's removal listener,
 * when one is set, to drop the blog, then shows a toast. A failure goes to
 * ApiHandleUtil.httpException with the holder's context.
 */
package com.tallavia.guitarmusic.adapter;

import android.widget.Toast;

import com.garvorio.base.api.ApiHandleUtil;

import rx.Subscriber;

public class DeleteCallback extends Subscriber<String> {
    public final DeleteConfirmListener confirmListener;

    public DeleteCallback(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ApiHandleUtil.httpException(e, confirmListener.clickListener.holder.context, true);
    }

    @Override
    public void onNext(String o) {
        // The response text is not read; any onNext counts as success.
        if (confirmListener.clickListener.holder.onBlogRemovedListener != null) {
            confirmListener.clickListener.holder.onBlogRemovedListener.onBlogRemoved(confirmListener.clickListener.blog);
        }
        Toast.makeText(confirmListener.clickListener.holder.context, "删除成功", Toast.LENGTH_LONG).show();
    }


}
