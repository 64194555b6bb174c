/*
 * A full-width dialog at the bottom of the screen records a voice clip while the user presses and
 * holds a button. Pressing starts the shared AudioRecorder on a fixed temp file and starts a
 * one-second Timer, which updates the elapsed-seconds label on the UI thread. Releasing stops
 * both; if the clip is at least two seconds long, its path and its length in milliseconds go to
 * the AudioRecordListener and the dialog closes. A touch cancel stops recording without calling
 * the listener. The start-time and timer fields are shared between the press branch and the
 * release and cancel branches, so a release expects a press before it.
 */
package com.tallavia.guitarmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.media.AudioRecorder;

import com.tallavia.guitarmusic.R;
import com.garvorio.base.util.SdcardUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AddAudioDialog extends Dialog {
	public TextView infoText;
	public Button audioButton;
	/**
	 * Wall-clock milliseconds at the last successful press; both the running label and the final
	 * duration subtract from it.
	 */
	public long recordStartTime;
	public Timer recordTimer;
	public TimerTask recordTimerTask;
	public View cancelButton;

	public interface AudioRecordListener {
		void onRecordFinished(String audioPath, Long audioTime);
	}

	public AddAudioDialog(final Activity activity,final AudioRecordListener audioRecordListener) {
		super(activity, R.style.BottomDialog);

		setContentView(R.layout.dialog_add_audio);

		// Full screen width plus bottom gravity and the slide animation make the dialog sit as a
		// bottom sheet.
		setWidthToScreen(activity);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

		infoText = (TextView) findViewById(R.id.recordInofTv);

		cancelButton = findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		audioButton = (Button) findViewById(R.id.audioBtn);
		audioButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The path is the same on every press, so each take overwrites the one before, and
				// the listener always gets this same path.
				String audioPath=SdcardUtil.tmpDir+"/comment_audio.mp3";
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					if (!AudioRecorder.getInstance(activity).startRecording(audioPath)) {
						// Closed at once, so no stop or upload follows a recording that never began.
						Toast.makeText(activity, "录音失败", Toast.LENGTH_SHORT).show();
						dismiss();
						return true;
					}

					infoText.setText("正在录音...");
					recordStartTime = System.currentTimeMillis();
					recordTimer = new Timer();
					recordTimerTask = new TimerTask() {
						@Override
						public void run() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									infoText.setText("正在录音 "
											+ (System.currentTimeMillis() - recordStartTime)
											/ 1000 + "s");
								}
							});
						}
					};
					// The first tick comes after one second and then one comes every second. The
					// task runs off the UI thread, which is why it posts the label update with
					// runOnUiThread. For example, 3.4 s after the press the label shows 3s,
					// because of integer division.
					recordTimer.schedule(recordTimerTask, 1000, 1000);
					
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					recordTimer.cancel();
					long finalRecordTime=(System.currentTimeMillis() - recordStartTime);
					AudioRecorder.getInstance(activity).stopRecording(audioPath);
					
					// A clip under two seconds is still stopped, but the listener is not called
					// and the dialog stays open for another try; 1999 ms is rejected, 2000 ms is
					// passed on.
					if (finalRecordTime < 2000) {
						infoText.setText("时间太短啦~至少2秒钟哦~");
					}else {
						infoText.setText("录音完成 "
								+ (System.currentTimeMillis() - recordStartTime) / 1000 + "s");

						audioRecordListener.onRecordFinished(audioPath, finalRecordTime);
						dismiss();
					}

				}else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					AudioRecorder.getInstance(activity).stopRecording(audioPath);
					infoText.setText("录音取消 "
							+ (System.currentTimeMillis() - recordStartTime) / 1000 + "s");

					recordTimer.cancel();
				}

				return false;
			}
		});

	}
	
	/**
	 * Reads the display width through the Activity's WindowManager and writes it into this
	 * window's layout params; the Context must be an Activity or the cast throws.
	 */
	public final void setWidthToScreen(Context c) {
		Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = display.getWidth();
		getWindow().setAttributes(layoutParams);
	}

}
