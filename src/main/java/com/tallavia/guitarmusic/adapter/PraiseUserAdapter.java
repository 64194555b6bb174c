/*
 * Lists the users who praised a blog in a RecyclerView, one BlogPraise per row, inflating
 * user_list_item into a PraiseUserItemHolder. The praises list is kept by reference, so additions
 * by the caller appear once the adapter is notified.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.BlogPraise;

import java.util.List;

public class PraiseUserAdapter extends RecyclerView.Adapter<PraiseUserItemHolder> {
	public List<BlogPraise> praises;
	public Context context;

	public PraiseUserAdapter(Context context, List<BlogPraise> praises) {
		super();
		this.context = context;
		this.praises = praises;
	}

	@Override
	public void onBindViewHolder(PraiseUserItemHolder holder, int position) {
		// Binding dereferences the praise's user, so each BlogPraise must carry a non-null user.
		BlogPraise praise = praises.get(position);
		holder.bind(praise);
	}

	@Override
	public PraiseUserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.user_list_item, parent, false);
		PraiseUserItemHolder holder = new PraiseUserItemHolder(view, context);
		return holder;
	}

	@Override
	public int getItemCount() {
		return praises.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
