/*
 * Binds each Blog in the given list to one BlogItemBriefHolder row inflated from
 * blog_list_item_brief, one row per blog, with no removal handling or mode flag.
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

public class BlogListBriefAdapter extends RecyclerView.Adapter<BlogItemBriefHolder> {

    public Context context;

    public List<Blog> blogs = new ArrayList<>();

    /**
     * The passed list replaces the empty default and is kept by reference, so changes made to it
     * by its owner show up once the adapter is notified.
     */
    public BlogListBriefAdapter(Context context, List<Blog> blogs) {
        this.context = context;
        this.blogs = blogs;
    }

    @Override
    public void onBindViewHolder(BlogItemBriefHolder holder, int position) {
        holder.bind(blogs.get(position));
    }

    @Override
    public BlogItemBriefHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.blog_list_item_brief, parent, false);
        return new BlogItemBriefHolder(view, context);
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
