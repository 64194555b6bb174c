/*
 * Holds one user search result: it shows the user's name, level, avatar and description, and opens
 * that user's PersonalActivity when tapped.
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
import com.tallavia.guitarmusic.view.LevelView;

import app.media.UserHeaderLoader;

public class UserSearchItemHolder extends RecyclerView.ViewHolder{
	public Context context;
	public View itemLayout;
	public ImageView avatarView;
	public TextView nameView;
	public LevelView levelView;
	public TextView descriptionView;
	
	public UserSearchItemHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		this.itemLayout = itemView.findViewById(R.id.layout1);
		this.avatarView = (ImageView)itemView.findViewById(R.id.icon);
		this.nameView = (TextView)itemView.findViewById(R.id.nameTv);
		this.levelView = (LevelView)itemView.findViewById(R.id.levelView);
		this.descriptionView = (TextView)itemView.findViewById(R.id.descritpionTv); 
	}
		
	public void bind(final User user){		
		this.nameView.setText(user.getName());
		levelView.setLevel(user.getLevel(), user.getLevelName());
		// The avatar is cleared first so a recycled row does not keep the previous user's picture
		// until UserHeaderLoader sets the new one.
		this.avatarView.setImageBitmap(null);
		UserHeaderLoader.loadUserHeader(this.context, user, this.avatarView);
		this.descriptionView.setText(user.getDescription());
		// Each bind installs a new listener, so a tap always uses the user from the latest bind.
		itemLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalActivity.class);
				// The id is passed under the "userId" extra, the same key the other list holders
				// use when they start PersonalActivity.
				intent.putExtra("userId", user.getId());
				context.startActivity(intent);
			}
		});
	}
	
}
