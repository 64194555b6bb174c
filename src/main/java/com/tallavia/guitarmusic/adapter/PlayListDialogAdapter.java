/*
 * Lays blogs out two to a row in a RecyclerView, binding each pair into a StoryItemHolder2. There
 * is no constructor, and context, blogs and listener are public fields, so the caller must set
 * them before the list asks for rows.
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

public class PlayListDialogAdapter extends RecyclerView.Adapter<StoryItemHolder2> {
	public Context context;
	public List<Blog> blogs;
	public BlogClickListener listener;

	// Each row holds two blogs; the second may be missing on the last row
	@Override
	public void onBindViewHolder(StoryItemHolder2 holder, int position) {
		// Row 2 covers blogs 4 and 5; with only 5 blogs, row 2 gets blog 4 and a null second blog.
		Blog blog1 = blogs.get(position * 2);
		Blog blog2 = null;
		if (blogs.size() > position * 2 + 1) {
			blog2 = blogs.get(position * 2 + 1);
		}
		holder.bind(blog1, blog2, listener);
	}

	@Override
	public StoryItemHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.story_list_item2, parent, false);
		StoryItemHolder2 holder = new StoryItemHolder2(view, context);
		return holder;
	}

	@Override
	public int getItemCount() {
		// The count rounds up: 5 blogs give 5/2 + 1 = 3 rows, 4 blogs give 2, and an empty list
		// gives 0.
		if (blogs.size() % 2 == 0) {
			return blogs.size() / 2;
		}
		return blogs.size() / 2 + 1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
