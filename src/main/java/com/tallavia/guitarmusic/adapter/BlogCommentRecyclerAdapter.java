/*
 * Feeds a list of BlogComment objects to a RecyclerView. It inflates blog_comment_item for each
 * new holder and leaves all binding to BlogCommentItemHolder.bind, passing the same ReplyCallback
 * to every row.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.BlogComment;

import com.tallavia.guitarmusic.listener.ReplyCallback;

import java.util.List;

public class BlogCommentRecyclerAdapter extends RecyclerView.Adapter<BlogCommentItemHolder> {
    public Context context;
    public List<BlogComment> comments;
    public ReplyCallback listener;

    /**
     * The list is kept by reference, so the caller changes it and notifies the adapter. listener
     * may be null, and the holder checks for that before each use.
     */
    public BlogCommentRecyclerAdapter(Context context, List<BlogComment> comments, ReplyCallback listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BlogCommentItemHolder holder, int position) {
        holder.bind(this.comments.get(position), this.listener);
    }

    @Override
    public BlogCommentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attach set to false gives the row the parent's layout
        // params while leaving it for the RecyclerView to attach.
        View view = LayoutInflater.from(this.context).inflate(R.layout.blog_comment_item, parent, false);
        BlogCommentItemHolder holder = new BlogCommentItemHolder(this.context, view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.comments.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }
}
