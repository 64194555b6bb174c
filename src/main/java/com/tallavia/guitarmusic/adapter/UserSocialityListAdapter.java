/*
 * Lists the social relations of the user whose id is given, one row per UserSociality, showing the
 * related user. When the signed-in user is that same user, each row also shows a follow-status
 * button. A tap on a row opens the related user's PersonalActivity. When the status allows
 * following back, a tap on the button calls ApiManager.createUserCare. On success the row's
 * UserSociality is updated in place and the whole adapter is rebound, so the button redraws from
 * the new status.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Identity;
import com.tallavia.guitarmusic.bean.RelationStatus;
import com.tallavia.guitarmusic.bean.UserSociality;
import com.tallavia.guitarmusic.view.LevelView;

import app.media.UserHeaderLoader;
import app.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

// 用户社交关系页面Adapter
public class UserSocialityListAdapter extends RecyclerView.Adapter<UserSocialityListAdapter.SocialityViewHolder>{
	public Context context;
	public List<UserSociality> socialities = new ArrayList<>();
	/**
	 * The owner of the list being shown, compared with the session user to decide whether status
	 * buttons appear. The constructor unboxes its Long argument, so a null id throws
	 * NullPointerException.
	 */
	public long userId;
	
	public UserSocialityListAdapter(Context context, List<UserSociality> socialities, Long userId){
		this.context = context;
		this.socialities = socialities;
		this.userId = userId;
	}
	
	@Override
	public void onBindViewHolder(SocialityViewHolder holder, int position) {
		holder.bind(socialities.get(position));
	}

	@Override
	public SocialityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.usersociality_list_item, parent, false);
		return new SocialityViewHolder(itemView);
	}
	
	@Override
	public int getItemCount() {
		return socialities.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * The holder is an inner, non-static class so bind can use the adapter's context and userId
	 * and call notifyDataSetChanged on it.
	 */
	public class SocialityViewHolder extends RecyclerView.ViewHolder{
		public View itemLayout;
		public ImageView avatarView;
		public TextView nameView;
		public LevelView levelView;
		public TextView signView;
		public TextView statusView;
		
		public SocialityViewHolder(View itemView) {
			super(itemView);
			this.avatarView = (ImageView)itemView.findViewById(R.id.icon);
			this.nameView = (TextView)itemView.findViewById(R.id.nameTv);
			this.levelView = (LevelView)itemView.findViewById(R.id.levelView);
			this.signView = (TextView)itemView.findViewById(R.id.signTv);
			this.statusView = (TextView)itemView.findViewById(R.id.statusBtn);
			this.itemLayout = itemView.findViewById(R.id.layout);
		}
			
		public void bind(final UserSociality sociality){
			nameView.setText(sociality.getRelationUser().getName());
			levelView.setLevel(sociality.getRelationUser().getLevel(), sociality.getRelationUser().getLevelName());
			signView.setText(sociality.getRelationUser().getDescription());
			// The avatar is cleared first so a recycled row does not keep the previous person's
			// avatar until the loader sets the new one.
			this.avatarView.setImageBitmap(null);				
			UserHeaderLoader.loadUserHeader(context, sociality.getRelationUser(), this.avatarView);		
			itemLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalActivity.class);
					intent.putExtra("userId", sociality.getRelationUserId());
					context.startActivity(intent);
				}					
			});
			
			Identity identity = UserSession.getInstance(context).getUser();
			// The old handler is removed on every bind, so a recycled row that last showed a
			// follow button does not keep that handler when its new status has none.
			statusView.setOnClickListener(null);
			// Status buttons are hidden when nobody is signed in or when the signed-in user is
			// viewing someone else's list.
			if (identity == null || identity.getId() != userId){
				statusView.setVisibility(View.GONE);
			}else{
				statusView.setVisibility(View.VISIBLE);
				// CARE_BOTH and CARE_HIM show a followed label with the sociality_cared background
				// and no click handler. CARE_ME shows a follow button with sociality_care that
				// sends the request. Any other status hides the button.
				if(sociality.getRelationStatus() == RelationStatus.CARE_BOTH){
					statusView.setText("互相关注");
					statusView.setBackgroundResource(R.drawable.sociality_cared);
				}else if(sociality.getRelationStatus() == RelationStatus.CARE_HIM){
					statusView.setText("已关注");
					statusView.setBackgroundResource(R.drawable.sociality_cared);
				}else if(sociality.getRelationStatus() == RelationStatus.CARE_ME){
					statusView.setText("+关注");
					statusView.setBackgroundResource(R.drawable.sociality_care);
					statusView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							ApiManager api = ApiManager.getInstance(context);
							// The sociality captured here is the same object held in socialities,
							// so the rebind reads the status that onNext changes.
							api.createUserCare(sociality.getRelationUserId(), new Subscriber<String>(){	
								@Override
								public void onCompleted() {
								}
	
								@Override
								public void onError(Throwable e) {
									// On failure the error is passed to ApiHandleUtil with the
									// context, and the status stays unchanged.
									ApiHandleUtil.httpException(e, context, true);
								}
	
								@Override
								public void onNext(String t) {
									// Status is read again when the response arrives, not at click
									// time. CARE_ME becomes CARE_BOTH; CARE_BOTH, already set by an
									// earlier tap's response, stays; any other status becomes
									// CARE_HIM. The list is then rebound from local data without
									// reloading.
									if(sociality.getRelationStatus() == RelationStatus.CARE_ME){
										sociality.setRelationStatus(RelationStatus.CARE_BOTH);
									}else if(sociality.getRelationStatus() != RelationStatus.CARE_BOTH){
										sociality.setRelationStatus(RelationStatus.CARE_HIM);
									}
									UserSocialityListAdapter.this.notifyDataSetChanged();
								}								
							});
						}
					});
				}else{
					statusView.setVisibility(View.GONE);
				}
			}
		}
	}
	
}
