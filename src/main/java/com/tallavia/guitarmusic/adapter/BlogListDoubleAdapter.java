/*
 * Shows blogs two per row. Each BlogItemDoubleHolder row, inflated from blog_list_item_double,
 * binds the blogs at indexes 2p and 2p+1 of the list passed in.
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

public class BlogListDoubleAdapter extends RecyclerView.Adapter<BlogItemDoubleHolder> {

    public Context context;

    public List<Blog> blogs = new ArrayList<>();

    public BlogListDoubleAdapter(Context context, List<Blog> blogs) {
        this.context = context;
        this.blogs = blogs;
    }


    @Override
    public void onBindViewHolder(BlogItemDoubleHolder holder, int position) {
        // When index 2p+1 is past the end, the second half of the row gets null. For example, with
        // 5 blogs, row 2 binds blog 4 and null.
        if (blogs.size() > position * 2 + 1) {
            holder.bind(blogs.get(position * 2), blogs.get(position * 2 + 1));
        } else {
            holder.bind(blogs.get(position * 2), null);
        }
    }

    @Override
    public BlogItemDoubleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.blog_list_item_double, parent, false);
        return new BlogItemDoubleHolder(view, context);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Rounds the blog count up to whole rows: 4 blogs give 2 rows, 5 give 3, and an empty list
        // gives 0.
        return blogs.size() % 2 == 0 ? blogs.size() / 2 : blogs.size() / 2 + 1;
    }

}
