/*
 * Lists user search results, one UserSearchItemHolder per User, inflating user_search_list_item
 * for each new holder. The users list is stored as given and its size is read on every count, so
 * the caller changes the list and then notifies the adapter.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.User;

import java.util.List;

// 用户搜索列表Adapter
public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchItemHolder>{
	public Context context;
	public List<User> users;
	
	public UserSearchAdapter(Context context, List<User> users){
		this.context = context;
		this.users = users;
	}
	
	@Override
	public void onBindViewHolder(UserSearchItemHolder holder, int position) {
		holder.bind(users.get(position));
	}

	@Override
	public UserSearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.user_search_list_item, parent, false);
		return new UserSearchItemHolder(itemView, context);
	}
	
	@Override
	public int getItemCount() {
		return users.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
