/*
 * A new source goes through setDataSourceAndStart, which discards the old MediaPlayer, creates a
 * fresh one and prepares it asynchronously. PlayerCallbacks turns that player's events into state
 * changes, and progressTask polls the position once a second while playing. Every state change
 * goes through dispatch to the registered listeners. Two guards keep stale work out: the
 * generation counter for posted error tasks, and a check that each callback's player is still
 * mediaPlayer. Listeners may call back into the player from inside a callback, so steps recheck
 * state after dispatching.
 */
package com.garvorio.base.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Audio player over android.media.MediaPlayer.
 * getInstance is the shared story player; newInstance gives an independent player (short clips).
 *
 * States: 0 idle, 1 error, 2 playing, 3 paused, 4 preparing, 5 prepared, 6 completed, 7 stopped.
 * The new state is set before its callback is dispatched, and every callback runs on the main
 * thread with a non-null Audio. Each source gets its own MediaPlayer: events of a replaced one
 * are dropped, and replacing a source fires nothing for the old audio.
 */
public class AudioPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_PREPARING = 4;
    public static final int STATE_PREPARED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_STOPPED = 7;

    /**
     * Milliseconds between progress events while playing.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    /**
     * Lazily created shared player; getInstance is synchronized, so concurrent first calls get one
     * object.
     */
    private static AudioPlayer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener may register or unregister during dispatch without disturbing
     * the loop.
     */
    private final List<AudioPlayerListener> listeners = new CopyOnWriteArrayList<>();

    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private Audio audio;
    /**
     * Latest buffering percent of the current source, reset to 0 for each new one.
     */
    private int currentBuffer;
    /** Changes whenever the source is replaced or dropped; stale posted work checks it. */
    private int generation;
    /** Cleared by pause() while preparing: then the prepared audio is not started. */
    private boolean startWhenPrepared;

    /**
     * Reposts itself every PROGRESS_INTERVAL until playing stops or the player is released;
     * stopProgress cancels the pending post.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING || mediaPlayer == null) {
                return;
            }
            notifyProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    /**
     * Not cached: each call returns a separate player with its own listeners.
     */
    public static AudioPlayer newInstance(Context context) {
        return new AudioPlayer(context);
    }

    private AudioPlayer(Context context) {
        // No context is kept: MediaPlayer needs none, and callers pass Activities.
    }

    public void registerListener(AudioPlayerListener listener) {
        // Null and already-registered listeners are ignored, so a listener is never called twice
        // for one event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }

    public void setDataSourceAndStart(Audio audio) {
        if (audio == null) {
            return;
        }
        // Releasing first also cancels the old progress ticks before the new audio's fields are
        // set.
        releaseMediaPlayer();
        // Captured so the checks below and the posted error task can tell whether this source is
        // still current.
        final int gen = ++generation;
        this.audio = audio;
        currentBuffer = 0;
        startWhenPrepared = true;
        state = STATE_PREPARING;
        dispatch(EVENT_START_PREPARE, audio, 0, 0);
        // A listener may have replaced or stopped this source meanwhile.
        if (gen != generation || state != STATE_PREPARING) {
            return;
        }

        String url = audio.getAudioUrl();
        // An empty URL is reported through a posted task, so onLoadError arrives after
        // onStartPrepare and after this method returns.
        if (TextUtils.isEmpty(url)) {
            Log.e("peace", "AudioPlayer no audio url: " + audio.getName());
            postLoadError(gen);
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        // Assigned before preparing so that the PlayerCallbacks identity check matches this
        // player.
        mediaPlayer = mp;
        PlayerCallbacks callbacks = new PlayerCallbacks(mp);
        mp.setOnPreparedListener(callbacks);
        mp.setOnCompletionListener(callbacks);
        mp.setOnErrorListener(callbacks);
        mp.setOnBufferingUpdateListener(callbacks);
        try {
            mp.setDataSource(url);
            // Preparation continues in the background and ends in onPrepared or onError.
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e("peace", "AudioPlayer setDataSource failed: " + url + " " + e);
            postLoadError(gen);
        }
    }

    public void start() {
        // The outcome depends on state: resumable states start at once, preparing re-arms
        // autostart, error and stopped reload the whole source, and idle and playing do nothing.
        switch (state) {
            case STATE_PAUSED:
            case STATE_PREPARED:
            case STATE_COMPLETED:
                try {
                    mediaPlayer.start();
                } catch (Exception e) {
                    Log.e("peace", "AudioPlayer start failed " + e);
                    // A failed start moves to the error state and reports it instead of playing.
                    loadError();
                    return;
                }
                state = STATE_PLAYING;
                dispatch(EVENT_PLAYER_START, audio, 0, 0);
                startProgress();
                break;
            case STATE_PREPARING:
                // Starts once prepared.
                startWhenPrepared = true;
                break;
            case STATE_ERROR:
            case STATE_STOPPED:
                if (audio != null) {
                    // The same Audio is loaded again from scratch, for example as a retry after a
                    // load error.
                    setDataSourceAndStart(audio);
                }
                break;
            default:
                break;
        }
    }

    public void pause() {
        // After completion (the sleep timer's count ends there) the player is marked paused too,
        // so a later start() plays the audio again.
        if (state == STATE_PLAYING || state == STATE_COMPLETED) {
            try {
                // From the completed state only the state changes; MediaPlayer.pause is called
                // only while actually playing.
                if (state == STATE_PLAYING) mediaPlayer.pause();
            } catch (Exception e) {
                Log.e("peace", "AudioPlayer pause failed " + e);
            }
            stopProgress();
            state = STATE_PAUSED;
            dispatch(EVENT_PLAYER_PAUSE, audio, 0, 0);
        } else if (state == STATE_PREPARING) {
            // The prepared audio then waits, and onPrepared sends one progress event instead of
            // starting.
            startWhenPrepared = false;
        }
    }

    public void stop() {
        // Repeated stops, and stops before any source is set, fire nothing.
        if (audio == null || state == STATE_IDLE || state == STATE_STOPPED) {
            return;
        }
        // Bumped so that a pending posted load error for this source is dropped.
        generation++;
        releaseMediaPlayer();
        state = STATE_STOPPED;
        dispatch(EVENT_STOP, audio, 0, 0);
    }

    /**
     * @param percent position on a 0-100 scale (a SeekBar value), not milliseconds
     */
    public void seekTo(int percent) {
        // Needs a live player; seeks while preparing, idle, stopped or in error are ignored, and
        // so is an unknown duration.
        if (mediaPlayer == null || (state != STATE_PLAYING && state != STATE_PAUSED
                && state != STATE_PREPARED && state != STATE_COMPLETED)) {
            return;
        }
        try {
            int duration = mediaPlayer.getDuration();
            if (duration <= 0) {
                return;
            }
            // Computed in long so the product cannot overflow int: 200000 ms at 25 gives 50000 ms.
            int position = (int) ((long) duration * percent / 100);
            mediaPlayer.seekTo(position);
            // The new position is reported at once rather than at the next tick.
            dispatch(EVENT_PROGRESS, audio, position, duration);
        } catch (Exception e) {
            Log.e("peace", "AudioPlayer seekTo failed " + e);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getState() {
        return state;
    }

    public Audio getAudio() {
        return audio;
    }

    public int getCurrentBuffer() {
        return currentBuffer;
    }

    private void postLoadError(final int gen) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dropped when the source was replaced or stopped after the task was posted.
                if (gen == generation) {
                    loadError();
                }
            }
        });
    }

    private void loadError() {
        // Bumped so that any other pending error post for this source is dropped.
        generation++;
        releaseMediaPlayer();
        state = STATE_ERROR;
        dispatch(EVENT_LOAD_ERROR, audio, 0, 0);
    }

    private void releaseMediaPlayer() {
        stopProgress();
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            // The field is cleared before release, so late events of the old player fail the
            // PlayerCallbacks identity check.
            mediaPlayer = null;
            try {
                mp.release();
            } catch (Exception e) {
                Log.e("peace", "AudioPlayer release failed " + e);
            }
        }
    }

    private void startProgress() {
        // Removing first keeps only one tick chain running, even if start() runs twice.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void stopProgress() {
        handler.removeCallbacks(progressTask);
    }

    private void notifyProgress() {
        try {
            // MediaPlayer gives position and duration in milliseconds; if it throws, this tick is
            // skipped.
            dispatch(EVENT_PROGRESS, audio, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        } catch (Exception e) {
            Log.e("peace", "AudioPlayer progress failed " + e);
        }
    }

    /** Listener of one MediaPlayer; its events count only while it is the current one. */
    private class PlayerCallbacks implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
        private final MediaPlayer player;

        PlayerCallbacks(MediaPlayer player) {
            this.player = player;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Ignores a replaced player and a prepare that finished after a stop or an error.
            if (player != mediaPlayer || state != STATE_PREPARING) {
                return;
            }
            state = STATE_PREPARED;
            dispatch(EVENT_PREPARED, audio, 0, 0);
            // A listener may have replaced, stopped or already started the audio inside the
            // callback; for example, a listener calling start() moves the state to playing, so it
            // is not started a second time here.
            if (player != mediaPlayer || state != STATE_PREPARED) {
                return;
            }
            if (startWhenPrepared) {
                start();
            } else {
                // Without autostart, one progress event gives listeners the position and duration.
                notifyProgress();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Only the current player, while playing, can mark the audio complete.
            if (player != mediaPlayer || state != STATE_PLAYING) {
                return;
            }
            stopProgress();
            state = STATE_COMPLETED;
            dispatch(EVENT_COMPLETION, audio, 0, 0);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // true: MediaPlayer must not call OnCompletion after an error.
            if (player == mediaPlayer) {
                // Errors of a replaced player are ignored but still marked as handled.
                Log.e("peace", "AudioPlayer error what=" + what + " extra=" + extra);
                loadError();
            }
            return true;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (player != mediaPlayer) {
                return;
            }
            // The percent is stored so that getCurrentBuffer can serve screens that register late.
            currentBuffer = percent;
            dispatch(EVENT_BUFFERING, audio, percent, 0);
        }
    }

    /**
     * Internal event codes, each mapped to one listener method in dispatch.
     */
    private static final int EVENT_START_PREPARE = 1;
    private static final int EVENT_PREPARED = 2;
    private static final int EVENT_PLAYER_START = 3;
    private static final int EVENT_PLAYER_PAUSE = 4;
    private static final int EVENT_COMPLETION = 5;
    private static final int EVENT_PROGRESS = 6;
    private static final int EVENT_LOAD_ERROR = 7;
    private static final int EVENT_STOP = 8;
    private static final int EVENT_BUFFERING = 9;

    /** Calls every listener on the main thread (at once when already there). */
    private void dispatch(final int event, final Audio audio, final int arg1, final int arg2) {
        // Off the main thread the whole call is reposted with its arguments captured, so listeners
        // see the values from when the event happened.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event, audio, arg1, arg2);
                }
            });
            return;
        }
        for (AudioPlayerListener listener : listeners) {
            switch (event) {
                case EVENT_START_PREPARE:
                    listener.onStartPrepare(audio);
                    break;
                case EVENT_PREPARED:
                    listener.onPrepared(audio);
                    break;
                case EVENT_PLAYER_START:
                    listener.onPlayerStart(audio);
                    break;
                case EVENT_PLAYER_PAUSE:
                    listener.onPlayerPause(audio);
                    break;
                case EVENT_COMPLETION:
                    listener.onPalyerCompletion(audio);
                    break;
                case EVENT_PROGRESS:
                    listener.onProgress(audio, arg1, arg2);
                    break;
                case EVENT_LOAD_ERROR:
                    listener.onLoadError(audio);
                    break;
                case EVENT_STOP:
                    listener.onStop(audio);
                    break;
                case EVENT_BUFFERING:
                    listener.onPlayerBufferingUpdate(audio, arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onProgress passes pos and duration in milliseconds; onPlayerBufferingUpdate passes the
     * MediaPlayer buffering percent.
     */
    public interface AudioPlayerListener {
        void onStartPrepare(Audio audio);

        void onPrepared(Audio audio);

        void onPlayerStart(Audio audio);

        void onPlayerPause(Audio audio);

        void onPalyerCompletion(Audio audio);

        void onProgress(Audio audio, int pos, int duration);

        void onLoadError(Audio audio);

        void onStop(Audio audio);

        void onPlayerBufferingUpdate(Audio audio, int percent);
    }
}
