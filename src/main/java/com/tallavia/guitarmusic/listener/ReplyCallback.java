/*
 * Callback that receives the BlogComment chosen for a reply.
 */
package com.tallavia.guitarmusic.listener;

import com.tallavia.guitarmusic.bean.BlogComment;

public interface ReplyCallback {
    void onReply(BlogComment replyComment);
}
