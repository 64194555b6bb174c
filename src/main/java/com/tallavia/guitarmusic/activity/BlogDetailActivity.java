/*
 * Shows one post: author header, title, text, optional video, audio and images, and a comment list
 * under them. onCreate inflates the header views into their own layout, adds it as the comment
 * list's header, wires click listeners and calls loadBlogDetail, whose answer is drawn by
 * renderBlog. Video plays inline in a fixed-height box; enterFullScreen and exitFullScreen switch
 * between that and a full-window mode whose orientation comes from the video size recorded when
 * playback is prepared, and back press or the video back button leave full screen first. Bitmaps
 * handed back by the image loader are collected and recycled in onDestroy, which also cancels the
 * pending request.
 */
package com.tallavia.guitarmusic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.tallavia.guitarmusic.R;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.view.BlogCommentRecyclerView;
import com.tallavia.guitarmusic.view.LevelView;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoviewUtil;
import com.garvorio.base.util.RelativeDateFormat;
import com.garvorio.base.view.MyMediaController;

import app.media.ChannelChecker;
import app.media.UserHeaderLoader;
import app.util.display.DensityUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogDetailActivity extends BaseActivity implements View.OnClickListener, ImageLoadingListener {

    /**
     * Read from the Intent in onCreate; -1 when no id extra was given.
     */
    public Long blogId;
    /**
     * Null until the detail request answers; onClick checks it before opening the author's page.
     */
    public Blog blog;

    public View headerLayout;
    public ImageView headerImage;
    public TextView userNameText;
    public LevelView levelView;
    public TextView timeText;

    public TextView blogTitleText;
    public TextView contentText;

    public LinearLayout imageLayout;
    public VideoView videoView;
    public MyMediaController mediaController;
    public View videoLoadingLayout;
    public View videoBackButton;
    public View appBar;

    public BlogCommentRecyclerView commentListView;

    public ImageView videoImage;
    public View videoLayout;

    public View audioLayout;

    /**
     * Filled by onLoadingComplete with each distinct loaded image and recycled in onDestroy.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Full-size image URLs in the same order as the image views, so a view's position indexes
     * straight into it.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Set by renderBlog as base URL + key; both URL and bare key are passed to
     * CommonUtil.saveVideo.
     */
    public String videoUrl;
    public String videoKey;

    //是否为全屏播放状态
    public boolean fullScreen;

    /**
     * Filled by renderBlog and played when audioLayout is clicked.
     */
    public Audio audio = new Audio();


    /**
     * Stay 0 until the video is prepared; with both at 0, enterFullScreen takes the portrait-style
     * branch.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public View backImageView;

    public static void startWithBlogId(Context context, Long blogId) {
        Intent intent = new Intent(context, BlogDetailActivity.class);
        intent.putExtra("blogId", blogId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        blogId = getIntent().getLongExtra("blogId", -1);
        setContentView(R.layout.activity_blog_detail);
        View rootView = findViewById(R.id.rootView);
        appBar = findViewById(R.id.appbar);

        backImageView = findViewById(R.id.backImage);
        backImageView.setOnClickListener(this);

        // Inflated without a parent; its views are looked up on this header, while video views and
        // the comment list are looked up in the activity layout.
        View blogDetailHeaderView = LayoutInflater.from(this).inflate(R.layout.blog_detail_header, null);


        if (ChannelChecker.isHuaweiChannel(this)) {
            blogDetailHeaderView.findViewById(R.id.tipoffBtn).setVisibility(View.VISIBLE);
        }
        headerLayout = blogDetailHeaderView.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);

        headerImage = (ImageView) blogDetailHeaderView.findViewById(R.id.header);
        userNameText = (TextView) blogDetailHeaderView.findViewById(R.id.userNameTv);
        levelView = (LevelView) blogDetailHeaderView.findViewById(R.id.levelView);
        timeText = (TextView) blogDetailHeaderView.findViewById(R.id.timeTv);

        blogTitleText = (TextView) blogDetailHeaderView.findViewById(R.id.blogTitleTv);
        contentText = (TextView) blogDetailHeaderView.findViewById(R.id.contentTv);

        videoLayout = findViewById(R.id.videoLayout);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoLoadingLayout = findViewById(R.id.videoLoadingLayout);
        videoImage = (ImageView) findViewById(R.id.videoImage);


        audioLayout = blogDetailHeaderView.findViewById(R.id.audioLayout);
        audioLayout.setOnClickListener(this);

        imageLayout = (LinearLayout) blogDetailHeaderView.findViewById(R.id.imageLayout);

        commentListView = (BlogCommentRecyclerView) findViewById(R.id.commentListView);
        View commentOptionLayout = findViewById(R.id.commentOptionLayout);
        // The comment list gets the activity's comment bar before the header view is added to it.
        commentListView.initViews((ViewGroup) commentOptionLayout);

        commentListView.addHeaderView(blogDetailHeaderView);

        // Created here but attached to the VideoView only in renderBlog when a video exists; its
        // full-screen and download buttons get listeners once playback is prepared.
        mediaController = new MyMediaController(this);

        videoBackButton = findViewById(R.id.videoBackBtn);
        videoBackButton.setOnClickListener(this);

        loadBlogDetail();
    }

    /**
     * Example: a 1920x1080 video is wider than tall, so the screen turns landscape and the view
     * fills the height; a 720x1280 video keeps the orientation and fills the width. Equal sizes
     * take the second branch.
     */
    public final void enterFullScreen(){
        fullScreen = true;
        setVideoFullHeight();
        setCommentVisibility(View.GONE);
        setFullScreenFlags();
        videoBackButton.setVisibility(View.VISIBLE);

        mediaController.getFullScreenImage().setImageResource(R.drawable.ic_vidcontrol_fullscreen_off);

        if(videoWidth>videoHeight){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)videoView.getLayoutParams();

            layoutParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
            videoView.setLayoutParams(layoutParams);
        }else{

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)videoView.getLayoutParams();

            layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
            layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;

            videoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Restores portrait, the comments and the default box height, and gives the VideoView the same
     * width and height rules as the landscape branch of enterFullScreen.
     */
    public final void exitFullScreen(){
        fullScreen = false;
        videoBackButton.setVisibility(View.GONE);
        mediaController.getFullScreenImage().setImageResource(R.drawable.ic_vidcontrol_fullscreen_on);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setCommentVisibility(View.VISIBLE);
        clearFullScreenFlags();
        setVideoDefaultHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
        layoutParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;

        videoView.setLayoutParams(layoutParams);
    }

    /**
     * The pending detail request, unsubscribed in onDestroy so that no answer reaches a closed page.
     */
    public Subscriber<Blog> detailSubscriber;

    public final void loadBlogDetail() {
        // The subscriber is kept in a field as it is passed in, so onDestroy can reach it.
        ApiManager.getInstance(this).getBlogDetail(blogId, detailSubscriber = new Subscriber<Blog>() {
            @Override
            public void onNext(Blog blog) {
                BlogDetailActivity.this.blog = blog;
                renderBlog();
            }

            // No loading dialog is shown for this request; errors are handed to ApiHandleUtil.
            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, BlogDetailActivity.this, true);
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    public final void setFullScreenFlags() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide status bar
    }

    public final void clearFullScreenFlags() {
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend past screen decorations, and it is cleared
        // together with full screen.
        getWindow().getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first returns to the inline player instead of closing the page.
        if(fullScreen){
            exitFullScreen();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backImageView) {
            finish();
        } else if (v == headerLayout) {
            // A tap on the author header before the detail has loaded does nothing.
            if(blog==null){
                return;
            }
            Intent intent = new Intent(BlogDetailActivity.this, PersonalActivity.class);
            intent.putExtra("userId", blog.getUserId());
            startActivity(intent);
        } else if (v == mediaController.getFullScreenImage()) {
            if(fullScreen){
                exitFullScreen();
            }else{
                enterFullScreen();
            }
        } else if (v == audioLayout) {
            // Plays the audio that renderBlog filled from the post's items or audio field.
            AudioPlayerManager.getInstance(this).playTmpAudio(audio);
        } else if (v == mediaController.getDownloadImage()) {
            showConfirmDialog("下载确认", "确定将该视频保存到相册吗？", new BlogEditActivity.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    CommonUtil.saveVideo(BlogDetailActivity.this, videoUrl, videoKey);
                    Toast.makeText(BlogDetailActivity.this, "正在下载该视频,请稍候…", Toast.LENGTH_SHORT).show();
                }
            });
        }else if(v== videoBackButton){
            // The video back button is only made visible in enterFullScreen, so routing it through
            // the full-screen toggle leaves full screen.
            onClick(mediaController.getFullScreenImage());
        }

    }

    /**
     * The callback runs only on the positive button; the negative button just closes the dialog.
     */
    public final void showConfirmDialog(String title, String message, final BlogEditActivity.ConfirmCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);

        builder.setMessage(message);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //没有逻辑，隐藏
            }
        });
        builder.show();
    }

    public final void renderBlog() {
        // blog.getUser() and blog.getItems() are dereferenced without checks, so the fetched Blog
        // must carry both.
        commentListView.setBlog(blog);
        userNameText.setText(blog.getUser().getName());
        levelView.setLevel(blog.getUser().getLevel(), blog.getUser().getLevelName());

        UserHeaderLoader.loadUserHeader(this, blog.getUser(), headerImage);

        // A blank title or text hides its view; nothing here shows it again.
        if (StringUtils.isBlank(blog.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(blog.getContent() == null ? "" : blog.getContent());
        }

        if (StringUtils.isBlank(blog.getTitle())) {
            blogTitleText.setVisibility(View.GONE);
        } else {
            blogTitleText.setText(blog.getTitle());
        }

        if (blog.getCreateDate() != null) {
            timeText.setText(RelativeDateFormat.format(blog.getCreateDate()));
        } else {
            timeText.setText("");
        }

        boolean hasVideo = false;
        boolean hasAudio = false;

        List<String> images = new ArrayList<>();
        // Items are split by type (2 video, 3 audio, 1 image); a later video or audio item
        // overwrites an earlier one, and non-empty getVideo() or getAudio() fields set after this
        // loop overwrite them again.
        if (blog.getItems().size() > 0) {
            for (BlogItem item : blog.getItems()) {

                if (item.getT() == 2) {//视频
                    ImageHelper.getInstance(this).disPlayQiniuVidoImage(item.getC(), videoImage);
                    videoUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC();
                    videoKey = item.getC();
                    hasVideo = true;
                } else if (item.getT() == 3) {//音频
                    audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC());
                    audio.setName(blog.getTitle());
                    audio.setDescription(blog.getTitle());
                    audio.setExtra(blog.getId() + "");
                    hasAudio = true;
                } else if (item.getT() == 1) {//图片
                    images.add(item.getC());
                }
            }
        }

        if (!TextUtils.isEmpty(blog.getVideo())) {
            ImageHelper.getInstance(BlogDetailActivity.this).disPlayQiniuVidoImage(blog.getVideo(), videoImage);
            videoUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() + blog.getVideo();
            videoKey = blog.getVideo();
            hasVideo = true;
        }

        // Without a video the VideoView's parent is hidden; with one the app bar is hidden, the
        // box shown and playback started right away.
        if (!hasVideo) {
            ((View) videoView.getParent()).setVisibility(View.GONE);
        } else {

            appBar.setVisibility(View.GONE);

            videoLayout.setVisibility(View.VISIBLE);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(videoUrl);

            videoView.start();
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {

                            // Returning true marks every info event as handled.
                            if(what  == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){//视频开始播放，隐藏黑色背景
                                videoView.setBackgroundColor(0);
                            }

                            return true;
                        }
                    });
                    // The size is stored for enterFullScreen, and the controller buttons get this
                    // activity as listener only after preparation and only if the controller
                    // returns them.
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    videoLoadingLayout.setVisibility(View.GONE);
                    if (mediaController.getFullScreenImage() != null) {
                        mediaController.getFullScreenImage().setOnClickListener(BlogDetailActivity.this);
                    }
                    if (mediaController.getDownloadImage() != null) {
                        mediaController.getDownloadImage().setOnClickListener(BlogDetailActivity.this);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(blog.getAudio())) {
            audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + blog.getAudio());
            audio.setName(blog.getTitle());
            audio.setDescription(blog.getTitle());
            audio.setExtra(blog.getId() + "");
            hasAudio = true;
        }

        if (!hasAudio) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
        }

        // Links starting with "http" are kept; bare keys become base + key + "-complete2000.jpg",
        // so "p/1" becomes base + "p/1-complete2000.jpg". URLs are appended to the list, never
        // cleared.
        for (String image : images) {
            if (image.startsWith("http") || image.startsWith("https")) {
                imageUrls.add(image);
            } else {
                imageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + image + "-complete2000.jpg");
            }
        }

        // One full-width ImageView per image, 4dp apart, with height following the picture through
        // adjustViewBounds; this activity is the loading listener so each bitmap ends up in
        // bitmaps.
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                String image = images.get(i);

                final ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtil.dp2px(this, 4);
                imageLayout.addView(imageView, params);

                if (image.startsWith("http")) {
                    ImageHelper.getInstance(this).displayNetImageCompletly(image, imageView, R.drawable.image_loading, R.drawable.aio_image_fail, this);
                } else {
                    ImageHelper.getInstance(this).displayNetImageCompletly(ConstantManager.getInstance().getQiniuFileBaseUrl() + image + "-complete2000.jpg",
                            imageView, R.drawable.image_loading, R.drawable.aio_image_fail, this);
                }

                // The loop index is copied so each click opens the image browser at that picture's
                // place in imageUrls.
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoviewUtil.startImageBrower(BlogDetailActivity.this, position, imageUrls, blog.getTitle());
                    }
                });
            }
        }

    }

    @Override
    public void onDestroy() {

        // Recycles every collected bitmap that is still alive before cancelling the request.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        System.gc();
        if (detailSubscriber != null)
            detailSubscriber.unsubscribe();

        super.onDestroy();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // An image finishing after destroy is recycled at once, since onDestroy has already walked
        // the list; otherwise it is added only once.
        if (isDestroyed() && !loadedImage.isRecycled()) {
            loadedImage.recycle();
        } else {
            if (!bitmaps.contains(loadedImage)) {
                bitmaps.add(loadedImage);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Shows or hides the comment list and the comment bar together.
     */
    public final void setCommentVisibility(int v){
        commentListView.setVisibility(v);
        findViewById(R.id.commentOptionLayout).setVisibility(v);
    }

    /**
     * Changes the existing params object in place; it takes effect on the next layout, which the
     * videoView.setLayoutParams call in enterFullScreen requests.
     */
    public final void setVideoFullHeight(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)videoLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
    }

    public final void setVideoDefaultHeight(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)videoLayout.getLayoutParams();
        // Inline box height is fixed at 204dp, converted to pixels for the current screen density.
        layoutParams.height = DensityUtil.dp2px(this,204);
    }
}
