/*
 * Plays one story (a Blog) and shows its cover, author, album, transcript, like state and
 * comments, with player controls that drive the shared AudioPlayerManager. A launch passes either
 * a whole Blog or only its id. onCreate binds any passed Blog at once, then loadBlogDetail fetches
 * the full record and binds it again through bindBlog. The first bindBlog call registers one
 * manager listener whose callbacks update the play button, rotating cover, seek bar and time
 * labels, and rebind the page when the manager moves to the next blog. The tags on the play button
 * and like image ("0" or "1") hold the state that onClick reads, and onDestroy unregisters the
 * listener.
 */
package com.tallavia.guitarmusic.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallavia.guitarmusic.R;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogCollect;
import com.tallavia.guitarmusic.dialog.PlayListDialog;
import com.tallavia.guitarmusic.dialog.PlayTimeDialog;
import com.tallavia.guitarmusic.dialog.StoryTextDialog;
import com.tallavia.guitarmusic.view.BlogCommentRecyclerView;
import com.tallavia.guitarmusic.view.LevelView;
import com.garvorio.base.audioplayer.AudioPlayer;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.RelativeDateFormat;

import app.session.UserSession;
import app.media.ChannelChecker;
import app.media.UserHeaderLoader;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Implements ImageLoadingListener only to gather loaded bitmaps for recycling in onDestroy. The
 * seek bar callbacks share the tracking and seekProgress fields with the player listener's
 * onProgress.
 */
public class StoryPlayActivity extends BaseAppCompatActivity implements View.OnClickListener, ImageLoadingListener, SeekBar.OnSeekBarChangeListener {
    public ImageView headerImage;
    public TextView userNameView;
    public TextView timeView;

    public ImageView headerBackImage;
    public View headerLayout;

    public View backButton;

    /**
     * Id of the blog on screen, compared with each player callback's blog id so events for other
     * blogs leave the controls alone. It is replaced when the manager starts the next blog.
     */
    public Long blogId;
    /**
     * Read once in onCreate. While true, every bindBlog call asks the manager to play the blog,
     * including the one after the detail loads and the one in onStartPlayNext.
     */
    public boolean autoPlay;
    /**
     * When true, a click on the album row finishes this page instead of opening another
     * AlbumActivity.
     */
    public boolean fromAlbum;
    /**
     * Keeps registerPlayerListener to one registration however many times bindBlog runs.
     */
    public boolean listenerRegistered;
    /**
     * Built in onCreate, then started, resumed and paused only by the player listener.
     */
    public ObjectAnimator rotateAnimator;
    public TextView titleView;
    public BlogCommentRecyclerView commentList;

    public Blog blog;
    public ImageView coverImage;
    public TextView playTimeView;
    public View textLayout;
    public View playListButton;
    public View timeLayout;
    public TextView currentTimeView;
    public TextView totalTimeView;

    /**
     * Bitmaps handed to onLoadingComplete, kept so onDestroy can recycle them.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();

    public AudioPlayerManager.AuidoPlayManagerLister playerListener;

    public View likeLayout;
    public ImageView likeImage;
    public View orderLayout;
    public ImageView orderIcon;

    public LevelView levelView;

    public View albumLayout;
    public ImageView albumCoverImage;
    public TextView albumTitleView;
    public TextView albumCountView;


    public SeekBar seekBar;
    public ImageView playButton;
    public View playPrevButton;
    public View playNextButton;

    /**
     * Passes the Blog as a Serializable extra so the page can show it before the detail request
     * returns. No blogId or autoPlay extra is put, so onCreate takes the id from the Blog and
     * autoPlay reads as false.
     */
    public static void startWithBlog(Context ctx, Blog blog, boolean fromAlbum) {
        Intent intent = new Intent(ctx, StoryPlayActivity.class);
        intent.putExtra("blog", blog);
        intent.putExtra("fromAlbum", fromAlbum);
        ctx.startActivity(intent);
    }

    /**
     * Only the id travels here, so the header stays empty until loadBlogDetail returns.
     */
    public static void startWithBlogId(Context ctx, Long blogId, boolean autoPlay, boolean fromAlbum) {
        Intent intent = new Intent(ctx, StoryPlayActivity.class);
        intent.putExtra("blogId", blogId);
        intent.putExtra("fromAlbum", fromAlbum);
        intent.putExtra("autoPlay", autoPlay);
        ctx.startActivity(intent);
    }

    /**
     * Only builds the animator: one full turn every 20000 ms at constant speed, restarting from 0°
     * forever. It does not start it. The listener's callbacks use rotateAnimator without a null
     * check, so this must run before the listener is registered.
     */
    public final void startCoverRotation() {
        rotateAnimator = ObjectAnimator.ofFloat(coverImage, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(20000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }


    /**
     * Requests the blog by blogId. On success it replaces blog, rebinds the header and hands the
     * blog to commentList, whose collect callback keeps the like button in step. Errors go to
     * ApiHandleUtil.httpException.
     */
    public final void loadBlogDetail() {
        ApiManager.getInstance(this).getBlogDetail(blogId, new Subscriber<Blog>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, StoryPlayActivity.this, true);
            }

            @Override
            public void onNext(Blog b) {
                blog = b;
                bindBlog();
                commentList.bindBlog(b, new BlogCommentRecyclerView.CollectChangeListener() {
                    @Override
                    public void onCollectChanged(boolean isCollect) {
                        updateLikeButton(isCollect);
                    }
                });

            }
        });
    }

    /**
     * The tag set here is what a like click reads to choose between cancel and create.
     */
    public final void updateLikeButton(boolean isCollect) {
        if (isCollect) {
            likeImage.setImageResource(R.drawable.story_play_like_click);
            likeImage.setTag("1");
        } else {
            likeImage.setImageResource(R.drawable.story_play_like);
            likeImage.setTag("0");
        }
    }


    /**
     * Can run several times for one page: for a passed Blog, again when the detail arrives, and on
     * each onStartPlayNext. blog must be non-null.
     */
    public final void bindBlog() {

        if (autoPlay)
            AudioPlayerManager.getInstance(this).playBlog(blog);
        ImageHelper.getInstance(this).disPlayQiniuImageWithImageStyle(blog.getCoverAvailable(), coverImage, "center600.jpg");


        userNameView.setText(blog.getUser().getName());
        levelView.setLevel(blog.getUser().getLevel(), blog.getUser().getLevelName());


        // The album click listener is attached only in this branch, so the album row reacts only
        // when the blog has an album.
        if (blog.getAlbum() != null) {
            albumLayout.setVisibility(View.VISIBLE);
            albumTitleView.setText("专辑：" + blog.getAlbum().getTitle());
            albumCountView.setText("共" + blog.getAlbum().getChildCount() + "集");
            ImageHelper.getInstance(this).disPlayQiniuImageWithImageStyle(blog.getAlbum().getCover(), albumCoverImage, "center200.jpg");
            albumLayout.setOnClickListener(this);
        } else {
            albumLayout.setVisibility(View.GONE);
        }

        UserHeaderLoader.loadUserHeader(this, blog.getUser(), headerImage);
        if (TextUtils.isEmpty(blog.getTitle()))
            titleView.setVisibility(View.GONE);
        else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(blog.getTitle());
        }
        if (blog.getCreateDate() != null)
            timeView.setText(RelativeDateFormat.format(blog.getCreateDate()));
        else
            timeView.setText("");


        // Registered here rather than in onCreate, so no player event is handled before a blog is
        // bound.
        registerPlayerListener();


        // Without items the transcript row is dimmed to 0.3 alpha but stays clickable. Its click
        // checks again and shows a toast instead of the dialog.
        if (blog.getItems() != null && blog.getItems().size() > 0) {
            textLayout.setAlpha(1.0f);
        } else {
            textLayout.setAlpha(0.3f);
        }

        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blog.getItems() != null && blog.getItems().size() > 0) {
                    new StoryTextDialog(StoryPlayActivity.this, blog).show();

                } else {
                    Toast.makeText(StoryPlayActivity.this, "暂无文稿~", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // When getCollected is null, the like icon and tag are left as they were.
        if (blog.getCollected() != null)
            updateLikeButton(blog.getCollected());

    }

    /**
     * Creates one listener for the activity's whole life, and onDestroy removes it. Callbacks that
     * carry a Blog change the play button and seek bar only when its id equals blogId. The cover
     * rotation follows every start, pause and completion, whichever blog they concern.
     */
    public final void registerPlayerListener() {
        if (listenerRegistered)
            return;
        listenerRegistered = true;
        playerListener = new AudioPlayerManager.AuidoPlayManagerLister() {
            @Override
            public void onLoadError(Blog b) {
                if (b != null && b.getId().equals(blogId)) {
                    playButton.setImageResource(R.drawable.story_play_start);
                    playButton.setTag("0");
                }


            }

            @Override
            public void onPalyerCompletion(Blog b) {
                // Completion only stops the spin. The play button icon is not changed here.
                rotateAnimator.pause();
            }

            @Override
            public void onPlayerStart(Blog b) {
                if (b != null && b.getId().equals(blogId)) {
                    playButton.setImageResource(R.drawable.story_play_pause);
                    playButton.setTag("1");
                }
                // A paused animator resumes from its current angle, and one never started is
                // started. One already running is left alone.
                if (rotateAnimator.isPaused()) {
                    rotateAnimator.resume();
                } else if (!rotateAnimator.isRunning()) {
                    rotateAnimator.start();
                }
            }

            @Override
            public void onPlayerPause(Blog b) {
                if (b != null && b.getId().equals(blogId)) {
                    playButton.setImageResource(R.drawable.story_play_start);
                    playButton.setTag("0");
                }
                rotateAnimator.pause();
            }

            @Override
            public void onStop(Blog b) {
                if (b != null && b.getId().equals(blogId)) {
                    playButton.setImageResource(R.drawable.story_play_start);
                    playButton.setTag("0");
                }
            }

            @Override
            public void onProgress(Blog b, final int progress, final int duration) {
                if (b != null && b.getId().equals(blogId)) {//当前页面播放的blog
                    // Converts the position into a 0 to 100 bar value, e.g. progress 45000 ms of
                    // duration 180000 ms gives 25.
                    // Left alone while the user drags, so the dragged value is the one seeked to.
                    if (!tracking)
                        seekBar.setProgress((int) (progress * 1.0f / duration * 100));

                    // Formats the duration as m:ss, e.g. 185000 ms gives 185 s, 185 % 60 = 5,
                    // shown as 3:05.
                    final int totalSeconds = (duration / 1000);
                    final int totalS = totalSeconds % 60;
                    if (totalS < 10) {
                        totalTimeView.setText((totalSeconds / 60) + ":0" + totalS);
                    } else {
                        totalTimeView.setText((totalSeconds / 60) + ":" + (totalS));
                    }

                    // Same m:ss formatting for the position, e.g. 65000 ms gives 65 s, shown as
                    // 1:05.
                    final int playSeconds = (progress / 1000);
                    final int playS = playSeconds % 60;
                    if (playS < 10) {
                        currentTimeView.setText((playSeconds / 60) + ":0" + playS);
                    } else {
                        currentTimeView.setText((playSeconds / 60) + ":" + (playS));
                    }

                }
            }

            @Override
            public void onOrderType(int orderType) {
                // Only LOOP_ONE gets the single-loop icon. Every other order type shows the plain
                // loop icon.
                if (orderType == AudioPlayerManager.ORDER_TYPE_LOOP_ONE)
                    orderIcon.setImageResource(R.drawable.story_play_start_loop1);
                else orderIcon.setImageResource(R.drawable.story_play_start_loop);
            }


            @Override
            public void onStartPlayNext(Blog b) {
                // The page switches to the blog the manager moved to: the buffer bar is cleared,
                // blogId and blog are replaced, the header is rebound at once and then refreshed
                // by a detail request. blogId is set first because loadBlogDetail requests by it
                // and the listener filters on it.
                seekBar.setSecondaryProgress(0);
                blogId = b.getId();
                blog = b;
                bindBlog();
                loadBlogDetail();
            }

            @Override
            public void onPrepared(Blog blog) {

            }

            @Override
            public void onStartPrepare(Blog blog) {

            }

            @Override
            public void onPlayerBufferingUpdate(Blog b, int percent) {
                // percent goes straight into the secondary progress, on the same 0 to 100 scale
                // that onProgress uses.
                if (b != null && b.getId().equals(blogId)) {//当前页面播放的blog
                    seekBar.setSecondaryProgress(percent);
                }
            }

            @Override
            public void onPlayTime(final int type, int count, String displayText) {
                // PLAY_TIME_TYPE_UNLIMIT means no sleep timer is set, so the countdown label is hidden.
                if (type == AudioPlayerManager.PLAY_TIME_TYPE_UNLIMIT) {
                    playTimeView.setVisibility(View.GONE);
                } else {
                    playTimeView.setVisibility(View.VISIBLE);
                    playTimeView.setText(displayText);
                }
            }

            @Override
            public void onPlayTimeEnd() {
                Toast.makeText(StoryPlayActivity.this, "小朋友，倒计时结束啦~", Toast.LENGTH_LONG).show();
            }
        };
        AudioPlayerManager.getInstance(this).registerListener(playerListener);
    }

    /**
     * One handler for every clickable view. Each branch compares v by identity with a stored view
     * field.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == headerLayout) {
            // Ignored until a blog is bound, since the user id comes from it.
            if (blog == null)
                return;
            Intent intent = new Intent(StoryPlayActivity.this, PersonalActivity.class);
            intent.putExtra("userId", blog.getUserId());
            startActivity(intent);

        } else if (v == albumLayout) {
            // Finishing here avoids stacking a second album page on top of the one that launched
            // this page.
            if (fromAlbum) {
                finish();
            } else
                AlbumActivity.startWithBlog(this, blog.getAlbum());
        } else if (v == likeLayout) {
            if (blog == null)
                return;
            if (!UserSession.getInstance(this).ensureLoggedIn())
                return;
            // The tag, not blog.getCollected(), decides the direction: "1" cancels and "0"
            // creates. Any other tag does nothing.
            String tag = (String) likeImage.getTag();
            if (tag == null)
                return;

            if ("1".equals(tag)) {
                // The row stays unclickable until the request completes or fails, so a second tap
                // cannot send a duplicate request.
                likeLayout.setClickable(false);
                ApiManager.getInstance(this).cancelBlogCollect(blogId, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        likeLayout.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        likeLayout.setClickable(true);
                    }

                    @Override
                    public void onNext(String r) {
                        // The local blog, its count (lowered by one) and the comment list are
                        // updated without a refetch, so the two views agree.
                        blog.setCollected(false);
                        blog.setCollectCount(blog.getCollectCount() - 1);
                        updateLikeButton(false);
                        commentList.updateCollectState(blog);
                    }
                });
            } else if ("0".equals(tag)) {
                // The collect request is keyed by the bound blog's id.
                BlogCollect blogCollect = new BlogCollect();
                blogCollect.setBlogId(blog.getId());
                likeLayout.setClickable(false);
                ApiManager.getInstance(this).createBlogCollect(blogCollect, new Subscriber<BlogCollect>() {
                    @Override
                    public void onCompleted() {
                        likeLayout.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        likeLayout.setClickable(true);

                    }

                    @Override
                    public void onNext(BlogCollect b) {
                        blog.setCollected(true);
                        blog.setCollectCount(blog.getCollectCount() + 1);
                        updateLikeButton(true);
                        commentList.updateCollectState(blog);

                    }
                });

            }

        } else if (v == playButton) {
            // Tag "0" resumes the manager's current blog, but only once a blog is bound. Tag "1"
            // pauses. A null tag does nothing.
            if ("0".equals(playButton.getTag())) {
                if (blog != null) {
                    AudioPlayerManager.getInstance(this).resumeCurrentBlog();
                }
            } else if ("1".equals(playButton.getTag())) {
                AudioPlayerManager.getInstance(this).pause();
            }

        } else if (v == playNextButton) {
            // The manager changes the track. This page follows only when the listener's
            // onStartPlayNext fires.
            AudioPlayerManager.getInstance(this).playNext(true);

        } else if (v == playPrevButton) {
            AudioPlayerManager.getInstance(this).playPrev(true);
        } else if (v == playListButton) {
            new PlayListDialog(this).show();
        } else if (v == orderLayout) {
            // Toggles between ORDER_TYPE_LOOP and ORDER_TYPE_LOOP_ONE. Any other value falls back to
            // ORDER_TYPE_LOOP.
            if (AudioPlayerManager.getInstance(this).getOrderType() == AudioPlayerManager.ORDER_TYPE_LOOP) {
                AudioPlayerManager.getInstance(this).setOrderType(AudioPlayerManager.ORDER_TYPE_LOOP_ONE);
            } else {
                AudioPlayerManager.getInstance(this).setOrderType(AudioPlayerManager.ORDER_TYPE_LOOP);
            }
        } else if (v == timeLayout) {
            new PlayTimeDialog(this).show();
        }
    }

    /**
     * The toolbar and comment list come from the activity layout. The player controls are inflated
     * as a separate header and added to the comment list, so they scroll with the comments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_play);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        titleView = (TextView) findViewById(R.id.titleTv);

        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);

        commentList = (BlogCommentRecyclerView) findViewById(R.id.commentListView);


        // Inflated without a parent, because addHeaderView below attaches it.
        View header = LayoutInflater.from(this).inflate(R.layout.story_play_header, null);
        playTimeView = (TextView) header.findViewById(R.id.playTimeTv);
        playListButton = header.findViewById(R.id.playListBtn);
        playListButton.setOnClickListener(this);

        textLayout = header.findViewById(R.id.textLayout);

        orderLayout = header.findViewById(R.id.orderLayout);
        orderLayout.setOnClickListener(this);
        orderIcon = (ImageView) header.findViewById(R.id.orderIcon);

        timeLayout = header.findViewById(R.id.timeLayout);
        timeLayout.setOnClickListener(this);

        likeLayout = header.findViewById(R.id.likeLayout);
        likeImage = (ImageView) header.findViewById(R.id.likeImage);
        likeLayout.setOnClickListener(this);

        seekBar = (SeekBar) header.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        playPrevButton = header.findViewById(R.id.playPrevBtn);
        playPrevButton.setOnClickListener(this);
        playNextButton = header.findViewById(R.id.playNextBtn);
        playNextButton.setOnClickListener(this);
        playButton = (ImageView) header.findViewById(R.id.playBtn);
        playButton.setOnClickListener(this);
        currentTimeView = (TextView) header.findViewById(R.id.currentTimeTv);
        totalTimeView = (TextView) header.findViewById(R.id.totalTimeTv);

        coverImage = (ImageView) header.findViewById(R.id.coverImg);

        albumLayout = header.findViewById(R.id.albumInfoLayout);
        albumCoverImage = (ImageView) header.findViewById(R.id.albumCoverImg);
        albumTitleView = (TextView) header.findViewById(R.id.albumTitleTv);
        albumCountView = (TextView) header.findViewById(R.id.albumChildCoutTv);

        headerLayout = header.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);

        headerImage = (ImageView) header.findViewById(R.id.header);

        userNameView = (TextView) header.findViewById(R.id.userNameTv);
        levelView = (LevelView) header.findViewById(R.id.levelView);

        timeView = (TextView) header.findViewById(R.id.timeTv);

        commentList.initViews((ViewGroup) findViewById(R.id.commentOptionLayout));
        commentList.addHeaderView(header);

        // The animator is built before any blog is bound, because bindBlog registers the listener
        // that uses it.
        startCoverRotation();


        autoPlay = getIntent().getBooleanExtra("autoPlay", false);
        fromAlbum = getIntent().getBooleanExtra("fromAlbum", false);
        // -1 is the default when no blogId extra is present. startWithBlog never puts one, and the
        // id then comes from the Blog below.
        blogId = getIntent().getLongExtra("blogId", -1L);

        blog = (Blog) getIntent().getSerializableExtra("blog");

        // When this ChannelChecker test matches, the like row is hidden and the rest of the page
        // is unchanged.
        if(ChannelChecker.isTencentChannel(this)){
            likeLayout.setVisibility(View.GONE);
        }

        // A passed Blog is shown at once. The detail request below runs either way and rebinds the
        // page when it returns.
        if (blog != null) {//传入了blog
            blogId = blog.getId();
            bindBlog();
        }
        loadBlogDetail();
    }


    @Override
    public void onDestroy() {
        // Recycles each stored bitmap not yet recycled, then asks for a garbage collection.
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled())
                b.recycle();
        }
        System.gc();
        // Unregistering stops the manager from calling into views of a destroyed page.
        if (playerListener != null)
            AudioPlayerManager.getInstance(this).unRegisterListener(playerListener);
        super.onDestroy();
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A bitmap that arrives after destruction is recycled at once, because onDestroy has
        // already run. Earlier ones are stored once each, with duplicates skipped, for onDestroy.
        if (isDestroyed() && !loadedImage.isRecycled()) {
            loadedImage.recycle();
        } else {
            if (!bitmaps.contains(loadedImage))
                bitmaps.add(loadedImage);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Records every change, including updates from playback, which pause during a drag. The
        // value is acted on only when a drag ends.
        seekProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While true, onProgress stops moving the bar, so playback does not overwrite the user's
        // drag.
        tracking = true;
    }

    /**
     * Last bar value recorded by onProgressChanged. It is read only when a drag ends.
     */
    public int seekProgress;
    public boolean tracking;


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clears tracking so onProgress moves the bar again, then seeks the AudioPlayer singleton
        // itself, not the manager, to the last recorded bar value.
        tracking = false;
        AudioPlayer.getInstance(this).seekTo(seekProgress);
    }

}
