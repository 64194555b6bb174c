/*
 * Lists visit records, one UserViewItemHolder per UserView, inflated from user_view_list_item. The
 * views list is stored as given and its size is read on every count, so the caller changes the
 * list and then notifies the adapter.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.UserView;

import java.util.List;

/**
 * 访问记录列表Adapter
 *
 */
public class UserViewAdapter extends RecyclerView.Adapter<UserViewItemHolder>{
	public Context context;
	public List<UserView> views;
	
	public UserViewAdapter(Context context, List<UserView> views){
		this.context = context;
		this.views = views;
	}
	
	@Override
	public void onBindViewHolder(UserViewItemHolder holder, int position) {
		holder.bind(views.get(position));
	}

	@Override
	public UserViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.user_view_list_item, parent, false);
		return new UserViewItemHolder(itemView, context);
	}
	
	@Override
	public int getItemCount() {
		return views.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
