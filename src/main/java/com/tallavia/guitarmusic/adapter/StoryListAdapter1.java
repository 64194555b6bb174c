/*
 * Shows one row per blog, passing each blog, the shared click listener and the showIcons flag to
 * StoryItemHolder1. The blogs list is stored as given, not copied, so later changes to it appear
 * only after the caller notifies the adapter.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;

import com.tallavia.guitarmusic.listener.BlogClickListener;

import java.util.List;

public class StoryListAdapter1 extends RecyclerView.Adapter<StoryItemHolder1>{
	public Context context;
	public List<Blog> blogs;
	public BlogClickListener listener;
	public boolean showIcons;
	
	public StoryListAdapter1(Context context, List<Blog> blogs, BlogClickListener listener, boolean showIcons){
		this.context = context;
		this.blogs = blogs;
		this.listener = listener;
		this.showIcons = showIcons;
	}
	
	@Override
	public void onBindViewHolder(StoryItemHolder1 holder, int position) {
		holder.bind(blogs.get(position), listener, showIcons);
	}

	@Override
	public StoryItemHolder1 onCreateViewHolder(ViewGroup viewParent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.story_list_item1, viewParent, false);
		return new StoryItemHolder1(itemView, context);
	}
	
	@Override
	public int getItemCount() {
		// The count is read from the list on every call, so blogs must not be null; an empty list
		// gives no rows.
		return blogs.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
