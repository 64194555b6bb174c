/*
 * Adapts a list of Blog objects to BlogItemHolder rows inflated from blog_list_item, with one flag
 * that puts every row into cancel-collect mode. The list is held by reference. A removal listener
 * given to each holder deletes the blog from that list and refreshes the whole view after a server
 * call succeeds.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;

import java.util.ArrayList;
import java.util.List;

public class BlogListAdapter extends RecyclerView.Adapter<BlogItemHolder> {
    public Context context;
    public List<Blog> blogs = new ArrayList<>();
    public boolean showCancelCollect;

    public BlogListAdapter(Context context, List<Blog> blogs) {
        this.context = context;
        this.blogs = blogs;
    }

    public BlogListAdapter(Context context, List<Blog> blogs, boolean showCancelCollect) {
        this.context = context;
        this.blogs = blogs;
        this.showCancelCollect = showCancelCollect;
    }

    public interface OnBlogRemovedListener {
        void onBlogRemoved(Blog blog);
    }
    @Override
    public void onBindViewHolder(BlogItemHolder holder, int position) {
        // bind runs before the listener is set, and the listener is only read later, when a server
        // reply arrives.
        holder.bind(blogs.get(position), showCancelCollect);

        holder.setOnBlogRemovedListener(new OnBlogRemovedListener() {
            @Override
            public void onBlogRemoved(Blog blog) {
                // Removes by the Blog object rather than by position, so the blog captured at
                // click time is removed even if rows were rebound since.
                blogs.remove(blog);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public BlogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.blog_list_item, parent, false);
        return new BlogItemHolder(view,context);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }


}
