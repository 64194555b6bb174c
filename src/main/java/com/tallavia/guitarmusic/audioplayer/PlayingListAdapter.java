/*
 * Feeds a list of Audio entries into a list view and marks the entry whose URL matches the audio
 * currently held by AudioPlayer. getView inflates a row or reuses a recycled one, and caches the
 * row's child views in a ViewHolder stored as the view tag. A matching row is painted blue with a
 * visible icon, and every other row is painted black. Each row gets a click listener that hands
 * its Audio to AudioPlayer to start. setSongList swaps the backing list and asks the view to
 * rebind its rows.
 */
package com.tallavia.guitarmusic.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;

import java.util.List;

public class PlayingListAdapter extends BaseAdapter {

	public Activity activity;
	public List<Audio> audioList;
	public PlayingListAdapter(Activity activity, List<Audio> audioList){
		this.audioList = audioList;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return audioList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		if(convertView == null){
			// Inflation happens only when the list gives no recycled row; a recycled row already
			// carries its ViewHolder tag, so findViewById runs once per row view.
			convertView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.play_item, null);
		}
		final ViewHolder holder;
		if(convertView.getTag() != null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.songName = (TextView)convertView.findViewById(R.id.songName);
			holder.singerTv   = (TextView)convertView.findViewById(R.id.singer);
			holder.deleteBtn  = (Button)convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}
		final Audio audio = audioList.get(position);
		holder.songName.setText(audio.getName());
		holder.singerTv.setText(audio.getDescription());
		// The match is by audio URL, so a different Audio object with the same URL still counts as
		// playing; with nothing loaded, every row takes the black branch.
		Audio playingAudio = AudioPlayer.getInstance(activity).getAudio();
		if(playingAudio != null && playingAudio.getAudioUrl().equals(audio.getAudioUrl())){
			holder.songName.setTextColor(Color.BLUE);
			holder.singerTv.setTextColor(Color.BLUE);
			holder.icon.setVisibility(View.VISIBLE);
		}else{
			holder.songName.setTextColor(Color.BLACK);
			holder.singerTv.setTextColor(Color.BLACK);
			holder.icon.setVisibility(View.GONE);
		}
		
		// A new listener is set on every bind so the captured audio belongs to the current
		// position, not to the row this view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance(activity).setDataSourceAndStart(audio);
			}
		});
		return convertView;
	}
	
	public void setSongList(List<Audio> audioList){
		this.audioList = audioList;
		// The list re-reads getCount and rebinds its rows only after this notification; the list
		// is kept by reference, not copied.
		this.notifyDataSetChanged();
	}
	public class ViewHolder{
		public ImageView icon;
		public TextView songName;
		public TextView singerTv;
		public Button deleteBtn;
	}
}
