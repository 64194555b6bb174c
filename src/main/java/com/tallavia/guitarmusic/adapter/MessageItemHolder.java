/*
 * Binds one Message into a list row and makes the row open whatever the message links to. bind
 * fills the text, toggles the unread label from the read flag and formats the creation time. The
 * click listener then picks a screen by link type and hands it the link id.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.bean.Message;
import com.tallavia.guitarmusic.core.MessageLinkType;

import java.text.SimpleDateFormat;

public class MessageItemHolder extends RecyclerView.ViewHolder {
	public Context context;
	public View layout;
	public TextView nameText;
	public TextView newLabel;
	public TextView timeText;

	public MessageItemHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		layout = itemView.findViewById(R.id.layout1);
		newLabel = (TextView) itemView.findViewById(R.id.newLabel);
		nameText = (TextView) itemView.findViewById(R.id.nameTv);
		timeText = (TextView) itemView.findViewById(R.id.timeTv);
	}

	public void bind(final Message message) {

		nameText.setText(message.getContent());
		// An unread message shows the label, and GONE rather than INVISIBLE also frees its space
		// in the row.
		if (message.getRead()) {
			newLabel.setVisibility(View.GONE);
		} else {
			newLabel.setVisibility(View.VISIBLE);
		}

		// The pattern keeps minute precision in year-month-day hour:minute order, so seconds are
		// dropped.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeText.setText(format.format(message.getCreateDate()));
		// Open the target the message links to
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link type is compared at click time, and a type that matches none of the
				// four branches leaves the click doing nothing. The blog and user screens get the
				// id as an intent extra, while story and album use their own start helpers.
				if (message.getLinkType() == MessageLinkType.BLOG) {
					Intent intent = new Intent(context, BlogDetailActivity.class);
					intent.putExtra("blogId", message.getLinkId());
					context.startActivity(intent);
				} else if (message.getLinkType() == MessageLinkType.USER) {
					Intent intent = new Intent(context, PersonalActivity.class);
					intent.putExtra("userId", message.getLinkId());
					context.startActivity(intent);
				}else if (message.getLinkType() == MessageLinkType.STORY) {
					StoryPlayActivity.startWithBlogId(context, message.getLinkId(), true, false);
				}else if (message.getLinkType() == MessageLinkType.ALBUM) {
					AlbumActivity.startWithBlogId(context, message.getLinkId());
				}
			}
		});
	}
}
