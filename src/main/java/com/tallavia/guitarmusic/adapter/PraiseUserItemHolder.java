/*
 * Fills a user row from a BlogPraise with the name, level, praise time and avatar, and opens that
 * user's personal page on tap. The context given at construction is used both to load the avatar
 * through UserHeaderLoader and to start the activity.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.view.LevelView;

import app.media.UserHeaderLoader;

import java.text.SimpleDateFormat;

public class PraiseUserItemHolder extends RecyclerView.ViewHolder {
	public Context context;
	public View layout;
	public ImageView icon;
	public TextView nameText;
	public TextView timeText;
	public LevelView levelView;

	public PraiseUserItemHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		layout = itemView.findViewById(R.id.layout1);
		icon = (ImageView) itemView.findViewById(R.id.icon);
		nameText = (TextView) itemView.findViewById(R.id.nameTv);
		timeText = (TextView) itemView.findViewById(R.id.timeTv);
		levelView = (LevelView) itemView.findViewById(R.id.levelView);
	}

	public void bind(BlogPraise praise) {
		final User user = praise.getUser();
		nameText.setText(user.getName());
		levelView.setLevel(praise.getUser().getLevel(), praise.getUser().getLevelName());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The time is printed with minute precision after a fixed label prefix.
		timeText.setText("点赞时间：" + format.format(praise.getCreateDate()));
		// Clearing the image first keeps a recycled row from showing the previous user's avatar
		// while the new one loads.
		icon.setImageBitmap(null);
		UserHeaderLoader.loadUserHeader(context, user, icon);
		// Each bind replaces the listener, so a recycled row always opens the user it shows now,
		// captured as user at bind time.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalActivity.class);
				intent.putExtra("userId", user.getId());
				context.startActivity(intent);
			}
		});
	}
}
