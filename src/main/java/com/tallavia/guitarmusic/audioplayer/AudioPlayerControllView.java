/*
 * Shows a player bar that mirrors the shared temporary AudioPlayer taken from AudioPlayerManager,
 * and lets the user play, pause, seek and close. init inflates song_player_controller, wires up
 * the button and seek-bar listeners, and registers the view with the player; onDetachedFromWindow
 * removes it. Each player callback posts its UI change through a Handler created with the view, so
 * the change runs on that handler's thread whichever thread the player calls from. The bar starts
 * hidden, hides on completion, stop and close, and shows itself while preparing, playing or
 * paused.
 */
package com.tallavia.guitarmusic.audioplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;

/**
 * 整个播放控制视图
 *
 */
@SuppressLint("NewApi")
public class AudioPlayerControllView extends LinearLayout implements
		AudioPlayer.AudioPlayerListener,View.OnClickListener {

	public View controller;
	public TextView titleTv;
	public Button playBtn;
	public ProgressBar audioload;
	public TextView audioLoadfail;
	public TextView totalTime;
	public View closeBtn;
	public SeekBar seekBar;
	//列表适配器
	public PlayingListAdapter adapter;
	/**
	 * Created during construction, so it is bound to the Looper of the thread that builds the
	 * view; every listener callback posts through it.
	 */
	public Handler handler = new Handler();
	public LayoutInflater inflater;
	/**
	 * Play, pause, seek and stop all act on this shared player; the registration made in init is
	 * undone in onDetachedFromWindow.
	 */
	public AudioPlayer audioPlayer;
	public TextView songInfo;

	public AudioPlayerControllView(Context context) {
		super(context);
		init();
	}

	public AudioPlayerControllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AudioPlayerControllView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onProgress(Audio audio, final int currentTime, final int maxTime) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// setProgress receives a 0 to 100 percentage of the track, e.g. currentTime 45000
				// with maxTime 180000 gives 25.
				int w = (int) (currentTime * 1.0f / maxTime * 100);
				seekBar.setProgress(w);
				// totalTime shows the track length, not the elapsed time: maxTime is treated as
				// milliseconds, so 185000 becomes 185 s, 3 minutes 5 seconds, shown as 3:05 by the
				// zero-padding branch.
				int time = maxTime / 1000;
				int minu = time / 60;
				int second = time % 60;
				if (second < 10) {
					totalTime.setText(minu + ":" + "0" + second);
				} else {
					totalTime.setText(minu + ":" + second);
				}
			}
		});
	}

	@Override
	public void onPlayerBufferingUpdate(Audio audio, final int percent) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The buffering percent is passed through unchanged, so the secondary progress
				// uses the same 0 to 100 scale as onProgress.
				seekBar.setSecondaryProgress(percent);
			}
		});
	}

	@Override
	public void onPalyerCompletion(Audio audio) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Completion hides the whole bar; onStop does the same and also resets the button.
				setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onStartPrepare(final Audio audio) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				audioload.setVisibility(View.VISIBLE);
				audioLoadfail.setVisibility(View.GONE);
				// The button stays disabled while preparing, so no start or pause reaches the
				// player mid-prepare; onPrepared, onLoadError, onPlayerStart, onPlayerPause and
				// onStop re-enable it.
				playBtn.setEnabled(false);
				songInfo.setText(audio.getDescription());
				// Refreshes the adapter from the manager's current playing audios each time an
				// audio starts preparing, so the list follows playlist changes made elsewhere.
				adapter.setSongList(AudioPlayerManager.getInstance(getContext()).getCurrentPlayingAudios());
			}
		});
	}

	@Override
	public void onPrepared(final Audio audio) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				songInfo.setText(audio.getDescription());
			}
		});
	}

	@Override
	public void onLoadError(final Audio audio) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), "加载音频资源失败！！", Toast.LENGTH_SHORT)
						.show();
				// After a failed load the button goes back to the play icon and is re-enabled, so
				// a tap calls start() again.
				playBtn.setBackgroundResource(R.drawable.btn_play_style);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.VISIBLE);
				playBtn.setEnabled(true);
				songInfo.setText(audio.getDescription());
			}
		});
	}

	@Override
	public void onPlayerStart(final Audio audio) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				// The button background tracks the state: pause icon while playing, play icon
				// after a pause, a stop or a load error.
				playBtn.setBackgroundResource(R.drawable.btn_pause_style);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				audioload.setVisibility(View.GONE);
				songInfo.setText(audio.getDescription());
			}
		});
	}

	@Override
	public void onPlayerPause(final Audio audio) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				playBtn.setBackgroundResource(R.drawable.btn_play_style);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				songInfo.setText(audio.getDescription());
			}
		});
	}

	@Override
	public void onStop(Audio audio) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
				playBtn.setBackgroundResource(R.drawable.btn_play_style);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
			}
		});
	}

	private void init() {
		// Hidden until the player reports preparing, prepared, playing or paused.
		this.setVisibility(View.GONE);
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views to this LinearLayout and
		// returns it, so v is this view and the lookups search its children.
		View v = inflater.inflate(R.layout.song_player_controller, this);
		controller = v.findViewById(R.id.controller);
		titleTv = (TextView) v.findViewById(R.id.title);
		audioLoadfail = (TextView) v.findViewById(R.id.audioLoadfail);
		totalTime = (TextView) v.findViewById(R.id.totolTime);
		playBtn = (Button) v.findViewById(R.id.play);
		audioload = (ProgressBar) v.findViewById(R.id.audioload);
		closeBtn = v.findViewById(R.id.closeBtn);
		seekBar = (SeekBar) v.findViewById(R.id.seekBar);
		songInfo = (TextView) v.findViewById(R.id.songInfo);
		// getContext() is cast to Activity, so this view must be created with an Activity context;
		// any other context makes the cast throw ClassCastException.
		adapter = new PlayingListAdapter((Activity) getContext(),AudioPlayerManager.getInstance(getContext()).getCurrentPlayingAudios());
		playBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        // The listener is registered last, after every field the callbacks touch has been
        // assigned.
        this.audioPlayer = AudioPlayerManager.getInstance(this.getContext()).getTmpAudioPlayer();
        this.audioPlayer.registerListener(this);
	}

	/**
	 * 进度条监听器
	 * 
	 */
	public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		public int currPosition;

		@Override
		public void onProgressChanged(SeekBar seekBar, int position,
				boolean fromUser) {
			// Records every change, including those made by setProgress in onProgress, so
			// currPosition is whatever the bar last showed; it is used only when a touch ends.
			currPosition = position;
			Log.e("peace", "seek bar onProgressChanged arg1=" + position);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.e("peace", "seek bar onStartTrackingTouch");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only when the finger lifts, passing the bar position, a 0 to 100 value on the
			// scale onProgress sets; how seekTo reads it is up to AudioPlayer.
			audioPlayer.seekTo(currPosition);
			Log.e("peace", "seek bar onStopTrackingTouch currPosition="+currPosition);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == this.playBtn) {
			// The toggle follows the player's live state, not the icon on the button.
			if(this.audioPlayer.isPlaying()){
				this.audioPlayer.pause();
			}else{
				this.audioPlayer.start();
			}
		} else if (v == this.closeBtn) {
			// Close stops playback and hides the bar at once, without waiting for the posted
			// onStop update.
			this.audioPlayer.stop();
			this.setVisibility(View.GONE);
		}
	}
	
	@Override
    public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering stops further player callbacks from reaching a view that has left the
		// window.
		this.audioPlayer.unRegisterListener(this);
	}
}
