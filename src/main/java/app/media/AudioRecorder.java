package app.media;

import android.content.Context;
import android.media.MediaRecorder;

import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.garvorio.base.util.FileUtils;

import java.io.IOException;

public class AudioRecorder {
	public Context context;

	public MediaRecorder recorder;

	public static AudioRecorder instance;

	public AudioRecorder(Context context) {
		this.context = context;
	}

	public static AudioRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new AudioRecorder(context);
		}
		return instance;
	}

	/** @return false when the recorder could not start (microphone busy, no permission, bad path) */
	public boolean startRecording(String filePath) {
		try {
			FileUtils.delFile(filePath);
			// A recorder left from a start without a stop gives the microphone back first.
			if (recorder != null) recorder.release();
			recorder = new MediaRecorder();

			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			recorder.setOutputFile(filePath);

			recorder.prepare();
			recorder.start();
			AudioPlayerManager.getInstance(context).pauseIfIsPlaying();
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
		}
		return false;

	}

	public void stopRecording(String filePath) {
		try {
			AudioPlayerManager.getInstance(context).restartIfPausedByTmp();
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Released even when stop fails, e.g. right after start with nothing recorded.
			if (recorder != null) recorder.release();
		}

	}
}
