/*
 * Packs the blogs two per row for StoryItemHolder2, so row p shows blogs 2p and 2p+1.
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

/**
 * 故事列表Adapter类
 *
 */
public class StoryListAdapter2 extends RecyclerView.Adapter<StoryItemHolder2>{
	public Context context;
	public List<Blog> blogs;
	public BlogClickListener listener;
	
	public StoryListAdapter2(Context context, List<Blog> blogs, BlogClickListener listener){
		this.context = context;
		this.blogs = blogs;
		this.listener = listener;
	}
	
	@Override
	public void onBindViewHolder(StoryItemHolder2 holder, int position) {
		// The second blog is passed only when index 2p+1 exists and is null otherwise, which
		// happens only on the last row of an odd-length list.
		holder.bind(blogs.get(2*position), (blogs.size() > (2*position + 1))?blogs.get(2*position + 1):null, listener);
	}

	@Override
	public StoryItemHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.story_list_item2, parent, false);
		return new StoryItemHolder2(itemView, context);
	}
	
	@Override
	public int getItemCount() {
		// Rows are the blog count divided by two, rounded up. For example, 5 blogs give 5/2 + 1 =
		// 3 rows, with the last row holding blog 4 alone; 4 blogs give 2 rows, and an empty list
		// gives 0.
		if(blogs.size() % 2 == 0){
			return blogs.size() / 2;
		}else{
			return blogs.size() / 2 + 1;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
