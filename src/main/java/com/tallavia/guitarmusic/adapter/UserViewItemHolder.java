/*
 * Holds one visit record: it shows the visiting user's name, level, avatar and visit time, and
 * opens that user's PersonalActivity when tapped.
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
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.bean.UserView;
import com.tallavia.guitarmusic.view.LevelView;

import app.media.UserHeaderLoader;

import java.text.SimpleDateFormat;

public class UserViewItemHolder extends RecyclerView.ViewHolder{
	public Context context;
	public View itemLayout;
	public ImageView avatarView;
	public TextView nameView;
	public TextView timeView;
	public LevelView levelView;
	
	public UserViewItemHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		this.itemLayout = itemView.findViewById(R.id.layout1);
		this.avatarView = (ImageView)itemView.findViewById(R.id.icon);
		this.nameView = (TextView)itemView.findViewById(R.id.nameTv);
		this.timeView = (TextView)itemView.findViewById(R.id.timeTv); 
		this.levelView = (LevelView)itemView.findViewById(R.id.levelView);
	}
		
	public void bind(final UserView view){
		// The user is read once and captured as final for the click handler. view.getUser() must
		// be non-null, because its name is read straight away.
		final User user = view.getUser();
		nameView.setText(user.getName());
		levelView.setLevel(view.getUser().getLevel(), view.getUser().getLevelName());
		// A new formatter is made on each bind, using the default locale and time zone. It gives
		// minute precision with no seconds, and the result follows a fixed visit-time label.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeView.setText("访问时间：" + dateFormat.format(view.getCreateDate()));
		// The avatar is cleared first so a recycled row does not keep the previous visitor's
		// picture until UserHeaderLoader sets the new one.
		avatarView.setImageBitmap(null);
		UserHeaderLoader.loadUserHeader(this.context, user, avatarView);
		itemLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalActivity.class);
				intent.putExtra("userId", user.getId());
				context.startActivity(intent);
			}
		});
	}
	
}
