/*
 * Feeds a RecyclerView with message rows: each row inflates message_list_item into a
 * MessageItemHolder and binds the Message at the same position. The list is held by reference, so
 * the caller's later changes show up only after the adapter is notified.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Message;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageItemHolder> {
	public List<Message> messages;
	public Context context;

	public MessageAdapter(Context context, List<Message> messages) {
		super();
		this.context = context;
		this.messages = messages;
	}

	@Override
	public void onBindViewHolder(MessageItemHolder holder, int position) {
		Message message = messages.get(position);
		holder.bind(message);

	}

	@Override
	public MessageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing false lets RecyclerView attach the row itself while the parent still supplies
		// the layout params.
		View view = inflater.inflate(R.layout.message_list_item, parent, false);
		MessageItemHolder holder = new MessageItemHolder(view, context);
		return holder;
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
