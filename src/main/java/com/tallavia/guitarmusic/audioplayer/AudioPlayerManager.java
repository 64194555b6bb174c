/*
 * Plays blog audio through the shared main AudioPlayer, with a second temporary player for short
 * clips that interrupt it. The current play task (list or page of blogs, album, query params and
 * current blog) is held in currentTaskInfo, saved as JSON in SharedPreferences and restored when
 * the singleton is built. Events from the main player are mapped back to the current Blog and
 * passed to every registered AuidoPlayManagerLister, and a completion moves on through playNext.
 * While a clip plays, storyPlayingPausedByTmpAudio marks the main player as paused for it, so
 * TmpAudioPlayerListener restarts it when the clip ends. A play-time limit can stop playback after
 * a number of tracks or a number of minutes.
 */
package com.tallavia.guitarmusic.audioplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;
import com.garvorio.base.util.ConstantManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used as a singleton through getInstance, and its fields are public and shared by every caller.
 */
public class AudioPlayerManager  {
    /**
     * Created on the first getInstance call, and the Context passed then is the one kept. Nothing
     * in this class resets it.
     */
    public static AudioPlayerManager instance;
    public Context context;
    /**
     * Null until a saved task is read or playBlogList or playBlogPageList runs. Those calls
     * replace the whole object rather than editing it.
     */
    public PlayTaskInfo currentTaskInfo;
    public  static final int ORDER_TYPE_LOOP = 1;//顺序
    public  static final int ORDER_TYPE_LOOP_ONE = 2;//单曲循环
    /**
     * Each listener is notified in list order on every event. registerListener skips a listener
     * already in the list.
     */
    public List<AuidoPlayManagerLister> listeners = new ArrayList<AuidoPlayManagerLister>();

    /**
     * Holds a single JSON string, stored under the same key as the file name.
     */
    public SharedPreferences playTaskInofShare;

    /**
     * Set only in minute mode. A new Timer is made each time setPlayTime picks that mode.
     */
    public Timer timer;
    public static final int PLAY_TIME_TYPE_UNLIMIT = 0;
    public static final int PLAY_TIME_TYPE_NUMBER = 1;
    public static final int PLAY_TIME_TYPE_MINUTE = 2;
    /**
     * playTimeCount means tracks left, including the current one, in NUMBER mode. It means the
     * chosen minutes in MINUTE mode. playTimeLeftSecond is used only in MINUTE mode.
     */
    public int playTimeType = PLAY_TIME_TYPE_UNLIMIT;
    public int playTimeCount = 0;
    public int playTimeLeftSecond = 0;

    /**
     * Built on the thread that constructs the manager, so timer ticks posted here reach listeners
     * on that thread's looper rather than on the Timer thread.
     */
    public Handler handler = new Handler();

    /**
     * A separate player instance from AudioPlayer.newInstance, so a clip can play without
     * replacing the main player's data source.
     */
    public AudioPlayer tmpAudioPlayer;
    public boolean storyPlayingPausedByTmpAudio;
    /**
     * The player that pauseIfIsPlaying last found playing. restartIfPausedByTmp resumes it, and it
     * is never cleared.
     */
    public AudioPlayer tmpPausePlayer;

    /**
     * Lazy creation with no locking. Later calls ignore their context argument.
     */
    public static AudioPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayerManager(context);
        }
        return instance;
    }

    /**
     * Preferences must be opened before readSavedPlayTaskInfo reads them. Both listeners are
     * registered once, for the life of the instance.
     */
    public AudioPlayerManager(Context context) {
        this.context = context;
        playTaskInofShare = context.getSharedPreferences("play_task_info",Context.MODE_PRIVATE);
        readSavedPlayTaskInfo();

        AudioPlayer.getInstance(context).registerListener(new MyAudioPlayerListener());
        tmpAudioPlayer = AudioPlayer.newInstance(context);
        tmpAudioPlayer.registerListener(new TmpAudioPlayerListener());
    }

    /**
     * With no saved JSON, currentTaskInfo stays null. The context is set by hand because Gson
     * builds the object without the PlayTaskInfo(Context) constructor.
     */
    private void readSavedPlayTaskInfo() {
        String json = playTaskInofShare.getString("play_task_info",null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            currentTaskInfo = gson.fromJson(json, PlayTaskInfo.class);
            currentTaskInfo.context = context;
        }
    }

    public PlayTaskInfo getCurrentTaskInfo() {
        return currentTaskInfo;
    }

    /**
     * commit writes to disk synchronously. Here it is called only right after a new task is built,
     * before its current blog is set.
     */
    public void savePlayTaskInfo(PlayTaskInfo playTaskInfo) {
        SharedPreferences.Editor editor = playTaskInofShare.edit();
        Gson gson = new Gson();
        String json = gson.toJson(playTaskInfo);
        editor.putString("play_task_info",json);
        editor.commit();
    }

    /**
     * Does nothing without a current blog. If the main player has no audio loaded, as after a task
     * restored from preferences, the blog is loaded from scratch. Otherwise playback resumes where
     * it paused, and any temporary clip is stopped.
     */
    public void resumeCurrentBlog() {
        if (getCurrentBlog() == null) {
            return;
        }
        if (AudioPlayer.getInstance(context).getAudio() == null) {
            setBlogAndStartPlayer(getCurrentBlog());
        }else {
            AudioPlayer.getInstance(context).start();
            tmpAudioPlayer.stop();
        }
    }

    /**
     * Same effect as pause(). It does not touch the temporary player or the interruption flag.
     */
    public void pauseCurrentBlog() {
        AudioPlayer.getInstance(context).pause();
    }

    /**
     * Pauses whichever player is playing, checking the main player first and the temporary one
     * only when the main one is not playing. Pair it with restartIfPausedByTmp. For example, with
     * the main story playing, tmpPausePlayer becomes the main player, it is paused, and the flag
     * ends up true.
     */
    public void pauseIfIsPlaying() {
        int audioState = AudioPlayer.getInstance(context).getState();
        if (audioState == AudioPlayer.STATE_PLAYING) {
            tmpPausePlayer = AudioPlayer.getInstance(context);
            storyPlayingPausedByTmpAudio = true;
        }else {
            audioState = tmpAudioPlayer.getState();
            if (audioState == AudioPlayer.STATE_PLAYING) {
                tmpPausePlayer = tmpAudioPlayer;
            }
        }
        // audioState holds the state of the player checked last. A tmpPausePlayer left from an
        // earlier call is therefore paused only if that player is playing now.
        // The flag is set only after the pause, so pausing the temporary player here does not
        // start the main story through TmpAudioPlayerListener.
        if (tmpPausePlayer != null && audioState == AudioPlayer.STATE_PLAYING) {
            storyPlayingPausedByTmpAudio = false;
            tmpPausePlayer.pause();
            storyPlayingPausedByTmpAudio = true;
        }
    }

    /**
     * Resumes the remembered player only if it is still paused. A player that was stopped or
     * restarted in the meantime is left alone. The flag is cleared either way.
     */
    public void restartIfPausedByTmp() {
        if (storyPlayingPausedByTmpAudio) {
            if (tmpPausePlayer != null && tmpPausePlayer.getState() == AudioPlayer.STATE_PAUSED) {
                tmpPausePlayer.start();
            }
            storyPlayingPausedByTmpAudio = false;
        }
    }

    /**
     * Builds a page-backed task that keeps the page, the query params and the album. The task is
     * saved before its current blog is set, so the saved JSON has no current blog from this call.
     */
    public void playBlogPageList(Page<Blog> page, List<Blog> blogList, Long blogId, Blog albumBlog, BlogQueryParams params) {
        Blog currentBlog = getCurrentBlog();
        currentTaskInfo = new PlayTaskInfo(context);
        currentTaskInfo.setCurrentAlbum(albumBlog);
        currentTaskInfo.setType(PlayTaskInfo.TYPE_BLOG_PAGE);
        currentTaskInfo.setBlogPage(page);
        currentTaskInfo.setParams(params);
        currentTaskInfo.setBlogList(blogList);
        savePlayTaskInfo(currentTaskInfo);


        // currentBlog is the blog playing before the task was replaced. If the requested id is
        // that blog, the new task keeps it and it resumes rather than reloading. An id not in the
        // list plays nothing.
        if (currentBlog == null||!currentBlog.getId().equals(blogId)) {
            for (Blog blog : blogList) {
                if (blog.getId().equals(blogId)) {
                    setBlogAndStartPlayer(blog);
                    break;
                }
            }
        } else {
            currentTaskInfo.setCurrentBlog(context, currentBlog);
            resumeCurrentBlog();
        }
    }
    /**
     * Wraps one blog in a single-item list task, with that blog selected.
     */
    public void playBlog(Blog blog) {
        List<Blog> blogList = new ArrayList<>();
        blogList.add(blog);
        playBlogList(blogList, blog.getId());
    }

    /**
     * Same flow as playBlogPageList, but with a plain list type and no album, page or params. When
     * selectId matches the blog already playing, that blog resumes instead of reloading.
     */
    public void playBlogList(List<Blog> blogList, Long selectId) {
        Blog currentBlog = getCurrentBlog();
        currentTaskInfo = new PlayTaskInfo(context);
        currentTaskInfo.setType(PlayTaskInfo.TYPE_BLOG_LIST);
        currentTaskInfo.setBlogList(blogList);
        savePlayTaskInfo(currentTaskInfo);

        if (currentBlog == null||!currentBlog.getId().equals(selectId)) {
            for (Blog blog : blogList) {
                if (blog.getId().equals(selectId)) {
                    setBlogAndStartPlayer(blog);
                    break;
                }
            }
        } else {
            currentTaskInfo.setCurrentBlog(context, currentBlog);
            resumeCurrentBlog();
        }

    }
    /**
     * When createAudioByBlog returns null (no main audio and no items), the player, the current
     * blog and the temporary clip are all left unchanged. Stopping the clip can fire
     * TmpAudioPlayerListener.onStop, which starts the main player if the flag is set.
     */
    private void setBlogAndStartPlayer(Blog blog) {
        Audio audio = createAudioByBlog(blog);
        if (audio != null) {
            AudioPlayer.getInstance(context).setDataSourceAndStart(audio);
            currentTaskInfo.setCurrentBlog(context,blog);

            tmpAudioPlayer.stop();
        }
    }

    public Blog getCurrentBlog()  {
        if (currentTaskInfo != null) {
            return currentTaskInfo.getCurrentBlog();
        }
        return null;
    }

    /**
     * With no task, returns a new empty list rather than null.
     */
    public List<Blog> getCurrentPlayingBlogs() {
        if (currentTaskInfo != null) {
            return currentTaskInfo.getBlogList();
        }
        return new ArrayList<>();
    }

    /**
     * The Audio id is the blog id as a string, which is the same form the listeners compare
     * against blog.getId() + "". Blog.getAudio is always joined to the file base URL. An item
     * value is joined only when it does not already start with http: or https:, so "a/b.mp3"
     * becomes base plus "a/b.mp3". If items exist but none has type code 3, the Audio comes back
     * with no URL set.
     */
    private Audio createAudioByBlog(Blog blog) {
        Audio audio = new Audio();
        audio.setId(blog.getId() + "");
        audio.setName(blog.getTitle());
        audio.setCover(blog.getCover());
        if (TextUtils.isEmpty(blog.getAudio())) {
            //如果没有主要音频，找一段item中的音频
            if (blog.getItems() == null || blog.getItems().size() == 0) {
                return null;
            }
            // Only the first item with type code 3 is used, and only that path sets the
            // description.
            for (BlogItem item : blog.getItems()) {
                if (item.getT() == 3) {
                    if (item.getC().startsWith("http:") || item.getC().startsWith("https:")) {
                        audio.setAudioUrl(item.getC());
                    } else {
                        audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC());
                    }
                    audio.setDescription(blog.getContent());
                    break;
                }
            }
        } else {
            audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + blog.getAudio());
        }

        return audio;
    }

    /**
     * Audio-list tasks return their stored list. Otherwise each blog is converted and blogs
     * without audio are skipped, so positions can differ from getBlogList.
     */
    public List<Audio> getCurrentPlayingAudios() {
        if (currentTaskInfo != null) {
            if (currentTaskInfo.getType() == PlayTaskInfo.TYPE_AUDIO_LIST) {
                return currentTaskInfo.getAudioList();
            }else {
                List<Audio> audioList = new ArrayList<>();
                for (Blog blog : currentTaskInfo.getBlogList()) {
                    Audio audio = createAudioByBlog(blog);
                    if (audio != null) {
                        audioList.add(audio);
                    }

                }
                return audioList;

            }
        }
        return new ArrayList<Audio>();
    }

    /**
     * The flag is set only when the main player was playing, so the end of the clip resumes it.
     * The flag is set before the pause, but pausing the main player reaches MyAudioPlayerListener,
     * not TmpAudioPlayerListener, so it does not restart itself.
     */
    public void playTmpAudio(Audio audio) {
        if (AudioPlayer.getInstance(context).getState() == AudioPlayer.STATE_PLAYING) {
            storyPlayingPausedByTmpAudio = true;
            AudioPlayer.getInstance(context).pause();
        }
        tmpAudioPlayer.setDataSourceAndStart(audio);
    }

    public AudioPlayer getTmpAudioPlayer() {
        return tmpAudioPlayer;
    }

    public void pause() {
        AudioPlayer.getInstance(context).pause();
    }

    /**
     * In count mode, every call uses one count, manual ones included. At a count of 1 or less it
     * pauses instead of advancing, resets to unlimited and returns false. For example, with a
     * count of 2, the first completion leaves 1 and advances, and the next one stops. In all other
     * cases it returns true, even without a task or a next blog.
     */
    public synchronized boolean playNext(boolean manual) {
        if (playTimeType == PLAY_TIME_TYPE_NUMBER) {
            if (playTimeCount <= 1) {
                pause();
                playTimeType = PLAY_TIME_TYPE_UNLIMIT;
                for (AuidoPlayManagerLister listener : listeners) {
                    listener.onPlayTime(playTimeType,playTimeCount,getPlayTimeMsg());
                    listener.onPlayTimeEnd();
                }
                return false;
            }else {
                playTimeCount--;
                for (AuidoPlayManagerLister listener : listeners) {
                    listener.onPlayTime(playTimeType,playTimeCount,getPlayTimeMsg());
                }
            }
        }

        if (currentTaskInfo != null) {
            // The next blog arrives through a callback, not a return value. Listeners hear
            // onStartPlayNext before the player is started, even if that blog has no audio.
            currentTaskInfo.getNextBlog(manual, new PlayTaskInfo.OnGetNextReturnListener() {
                @Override
                public void onGetNextReturn(Blog blog) {
                    if (blog != null) {
                        for (AuidoPlayManagerLister listener : listeners) {
                            listener.onStartPlayNext(blog);
                        }
                        setBlogAndStartPlayer(blog);
                    }

                }
            });

        }
        return true;
    }

    /**
     * Unlike playNext, this gets its blog synchronously and ignores the play-time count. Listeners
     * are notified after the start and get the task's current blog.
     */
    public void playPrev(boolean manual) {
        Blog blog = null;
        if (currentTaskInfo != null) {
            blog = currentTaskInfo.getPrevBlog(manual);
        }

        if (blog != null) {
            setBlogAndStartPlayer(blog);
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onStartPlayNext(currentTaskInfo.getCurrentBlog());
            }
        }
    }

    /**
     * Expects a task to exist, since getSelectedBlog is called on currentTaskInfo directly. An
     * unknown id plays nothing and notifies no one.
     */
    public void playSelected(Long id) {
        Blog blog = currentTaskInfo.getSelectedBlog(id);
        if (blog != null) {
            setBlogAndStartPlayer(blog);
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onStartPlayNext(currentTaskInfo.getCurrentBlog());
            }
        }
    }

    /**
     * Replays the current state to the listener at once so new screens start in sync. It sends the
     * buffer percent, one callback matching the main player state, the order type when a task
     * exists, and the play time. A state not in the switch sends no state callback. Re-registering
     * an existing listener still replays.
     */
    public void registerListener(AuidoPlayManagerLister listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        int audioState = AudioPlayer.getInstance(context).getState();
        Blog currentBlog = null;
        if (currentTaskInfo != null) {
            currentBlog = currentTaskInfo.getCurrentBlog();
        }
        listener.onPlayerBufferingUpdate(currentBlog,AudioPlayer.getInstance(context).getCurrentBuffer());
        switch (audioState) {
            case AudioPlayer.STATE_ERROR:
                listener.onLoadError(currentBlog);
                break;
            case AudioPlayer.STATE_PLAYING:
                listener.onPlayerStart(currentBlog);
                break;
            case AudioPlayer.STATE_PAUSED:
                listener.onPlayerPause(currentBlog);
                break;
            case AudioPlayer.STATE_PREPARING:
                listener.onStartPrepare(currentBlog);
                break;
            case AudioPlayer.STATE_PREPARED:
                listener.onPrepared(currentBlog);
                break;
            case AudioPlayer.STATE_COMPLETED:
                listener.onPalyerCompletion(currentBlog);
                break;
            // Stopped is reported as completion, the same as STATE_COMPLETED.
            case AudioPlayer.STATE_STOPPED:
                listener.onPalyerCompletion(currentBlog);
                break;
        }

        if (currentTaskInfo != null) {
            listener.onOrderType(currentTaskInfo.getOrderType());
        }

        listener.onPlayTime(playTimeType,playTimeCount,getPlayTimeMsg());

    }



    public synchronized void unRegisterListener(AuidoPlayManagerLister listener) {
        listeners.remove(listener);
    }

    /**
     * Listener methods may get a null Blog when the player's audio is not the task's current blog.
     */
    public interface AuidoPlayManagerLister {
        void onStartPrepare(Blog blog);
        void onPalyerCompletion(Blog blog);
        void onPlayerStart(Blog blog);
        void onPlayerPause(Blog blog);
        void onPrepared(Blog blog);
        void onStartPlayNext(Blog blog);
        void onProgress(Blog blog, int pos, int totalPos);
        void onLoadError(Blog blog);
        void onPlayTime(int type,int count,String timeMsg);
        void onPlayTimeEnd();
        void onStop(Blog blog);
        void onPlayerBufferingUpdate(Blog blog,int percent);
        void onOrderType(int type);
    }

    /**
     * Each callback looks up the task's current blog and passes it on only if its id, as a string,
     * equals the audio id. Otherwise it passes null.
     */
    public class MyAudioPlayerListener implements AudioPlayer.AudioPlayerListener {
        @Override
        public void onStartPrepare(Audio audio) {
            Blog blog = null;
            if (currentTaskInfo != null) {
                blog = currentTaskInfo.getCurrentBlog();
            }
            if (blog == null || !audio.getId().equals(blog.getId() + "")) {
                blog = null;

            }
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onStartPrepare(blog);
            }
        }

        @Override
        public void onLoadError(Audio audio) {
            Blog blog = null;
            if (currentTaskInfo != null) {
                blog = currentTaskInfo.getCurrentBlog();
            }
            if (blog == null || !audio.getId().equals(blog.getId() + "")) {
                blog = null;
            }
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onLoadError(blog);
            }
        }

        @Override
        public void onPalyerCompletion(Audio audio) {
            Blog blog = null;
            if (currentTaskInfo != null) {
                blog = currentTaskInfo.getCurrentBlog();
            }
            if (blog == null || !audio.getId().equals(blog.getId() + "")) {
                blog = null;
            }
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onPalyerCompletion(blog);
            }
            playNext(false);
        }

        @Override
        public void onProgress(Audio audio, int pos, int totalPos) {
            Blog blog = null;
            if (currentTaskInfo != null) {
                blog = currentTaskInfo.getCurrentBlog();
            }
            if (blog == null || !audio.getId().equals(blog.getId() + "")) {
                blog = null;
            }
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onProgress(blog, pos, totalPos);
            }
        }

        @Override
        public void onPlayerStart(Audio audio) {
            Blog blog = null;
            if (currentTaskInfo != null) {
                blog = currentTaskInfo.getCurrentBlog();
            }
            if (blog == null || !audio.getId().equals(blog.getId() + "")) {
                blog = null;

                // not the current blog: look it up in the play list
                if (currentTaskInfo != null&&currentTaskInfo.getBlogList() != null) {
                    // The loop has no break, so if several blogs share the id, the last one wins.
                    for (Blog tmpBlog : currentTaskInfo.getBlogList()) {
                        if ((tmpBlog.getId() + "").equals(audio.getId())) {
                            blog = tmpBlog;
                        }
                    }
                }
            }
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onPlayerStart(blog);
            }
        }

        @Override
        public void onPlayerPause(Audio audio) {
            Blog blog = null;
            if (currentTaskInfo != null) {
                blog = currentTaskInfo.getCurrentBlog();
            }
            if (blog == null || !audio.getId().equals(blog.getId() + "")) {
                blog = null;
            }
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onPlayerPause(blog);
            }
        }

        @Override
        public void onPrepared(Audio audio) {
            Blog blog = null;
            if (currentTaskInfo != null) {
                blog = currentTaskInfo.getCurrentBlog();
            }
            if (blog == null || !audio.getId().equals(blog.getId() + "")) {
                blog = null;
            }
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onPrepared(blog);
            }
        }

        @Override
        public void onStop(Audio audio) {
            Blog blog = null;
            if (currentTaskInfo != null) {
                blog = currentTaskInfo.getCurrentBlog();
            }
            if (blog == null || !audio.getId().equals(blog.getId() + "")) {
                blog = null;
            }
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onStop(blog);
            }
        }

        @Override
        public void onPlayerBufferingUpdate(Audio audio, int percent) {
            Blog blog = null;
            if (currentTaskInfo != null) {
                blog = currentTaskInfo.getCurrentBlog();
            }
            if (blog == null || !audio.getId().equals(blog.getId() + "")) {
                blog = null;
            }
            for (AuidoPlayManagerLister listener : listeners) {
                listener.onPlayerBufferingUpdate(blog,percent);
            }
        }
    }

    /**
     * Any end of a clip, whether completion, pause, error or stop, resumes the main player if it
     * was paused for the clip and then clears the flag. Start, prepare, progress and buffering are
     * ignored.
     */
    public class TmpAudioPlayerListener implements AudioPlayer.AudioPlayerListener {
        @Override
        public void onStartPrepare(Audio audio) {

        }

        @Override
        public void onPalyerCompletion(Audio audio) {
            if (storyPlayingPausedByTmpAudio) {
                AudioPlayer.getInstance(context).start();
                storyPlayingPausedByTmpAudio = false;
            }
        }

        @Override
        public void onProgress(Audio audio, int pos, int totalPos) { }

        @Override
        public void onPlayerStart(Audio audio) {

        }

        @Override
        public void onPlayerPause(Audio audio) {
            if (storyPlayingPausedByTmpAudio) {
                AudioPlayer.getInstance(context).start();
                storyPlayingPausedByTmpAudio = false;
            }
        }

        @Override
        public void onLoadError(Audio audio) {
            if (storyPlayingPausedByTmpAudio) {
                AudioPlayer.getInstance(context).start();
                storyPlayingPausedByTmpAudio = false;
            }
        }

        @Override
        public void onPrepared(Audio audio) {

        }

        @Override
        public void onStop(Audio audio) {
            if (storyPlayingPausedByTmpAudio) {
                AudioPlayer.getInstance(context).start();
                storyPlayingPausedByTmpAudio = false;
            }
        }

        @Override
        public void onPlayerBufferingUpdate(Audio audio, int percent) {

        }
    }

    /**
     * Without a task, the type is dropped and no listener is notified. This class does not save it
     * to preferences.
     */
    public void setOrderType(int type) {
        if (currentTaskInfo != null) {
            currentTaskInfo.setOrderType(type);
            for (AuidoPlayManagerLister listener: listeners) {
                listener.onOrderType(type);
            }
        }

    }

    /**
     * Falls back to sequential looping when no task exists.
     */
    public int getOrderType() {
        if (currentTaskInfo != null) {
            return currentTaskInfo.getOrderType();
        }
        return ORDER_TYPE_LOOP;
    }

    /**
     * count means tracks for NUMBER mode and minutes for MINUTE mode. In UNLIMITED and NUMBER
     * modes no timer runs, and NUMBER is counted down by playNext. Listeners get the new value at
     * once, after any timer is set up.
     */
    public void setPlayTime(int playTimeType,int count) {
        this.playTimeType= playTimeType;
        this.playTimeCount = count;
        // Cancel any earlier countdown, whatever the new choice, so only one timer ticks down
        // playTimeLeftSecond.
        if (timer != null) {
            timer.cancel();
        }
        if (playTimeType == PLAY_TIME_TYPE_MINUTE) {

            // For example, 15 minutes gives 900 seconds.
            playTimeLeftSecond  = playTimeCount * 60;
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread. Listener work is posted to the handler
                    // instead of being done here.
                    playTimeLeftSecond--;
                    // When the countdown ends, playback pauses as in count mode, the mode is
                    // reset and listeners are told.
                    if (playTimeLeftSecond <= 0) {
                        timer.cancel();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pause();
                                AudioPlayerManager.this.playTimeType = PLAY_TIME_TYPE_UNLIMIT;
                                for (AuidoPlayManagerLister listener : listeners) {
                                    listener.onPlayTime(AudioPlayerManager.this.playTimeType,playTimeCount,getPlayTimeMsg());
                                    listener.onPlayTimeEnd();
                                }
                            }
                        });

                    }else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (AuidoPlayManagerLister listener : listeners) {
                                    listener.onPlayTime(AudioPlayerManager.this.playTimeType,playTimeCount,getPlayTimeMsg());
                                }
                            }
                        });

                    }

                }
            };

            // The first tick comes after one second, then one every second, so 900 seconds reaches
            // zero on the 900th tick.
            timer.schedule(task,1000,1000);
        }

        for (AuidoPlayManagerLister listener : listeners) {
            listener.onPlayTime(playTimeType,playTimeCount,getPlayTimeMsg());
        }

    }

    /**
     * NUMBER mode has a fixed message for a count of 1 and a message with the count otherwise.
     * MINUTE mode shows the remaining time as mm:ss. Unlimited mode returns an empty string.
     */
    private String getPlayTimeMsg() {
        if (playTimeType == PLAY_TIME_TYPE_NUMBER) {
            if(playTimeCount == 1) {
                return "播完当前";
            }
            return "播放完"+playTimeCount+"首后";
        }else if (playTimeType == PLAY_TIME_TYPE_MINUTE) {
            return "倒计时:"+getDurationStrBySecond(playTimeLeftSecond);
        }
        return "";
    }

    /**
     * Minutes are not wrapped into hours. For example, 125 gives "02:05" and 3600 gives "60:00".
     */
    public String getDurationStrBySecond(int duration) {
        int secondLeft = duration % 60;
        int minuteLeft = duration / 60;
        return String.format("%02d:%02d",minuteLeft,secondLeft);
    }
}
