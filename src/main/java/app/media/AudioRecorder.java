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

	public void startRecording(String filePath) {
		try {
			FileUtils.delFile(filePath);
			recorder = new MediaRecorder();

			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			recorder.setOutputFile(filePath);

			recorder.prepare();
			recorder.start();
			AudioPlayerManager.getInstance(context).pauseIfIsPlaying();
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

	}

	public void stopRecording(String filePath) {
		try {
			AudioPlayerManager.getInstance(context).restartIfPausedByTmp();
			recorder.stop();
			recorder.release();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}
}
