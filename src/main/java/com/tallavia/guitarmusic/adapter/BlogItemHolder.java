/*
 * Fills one blog row of a RecyclerView. bind copies the author, date, level, topic, title, text
 * and counters from a Blog into views cached by the constructor. It then gathers video, audio and
 * image entries from the blog's outline and its own media fields to decide which media areas show.
 * The image list goes to bindImages, which lays it out in a nine-slot, three-row grid and opens
 * the photo browser on tap. The delete and cancel-collect buttons hand off to listener classes
 * that confirm through showDialog and, when the server succeeds, call onBlogRemovedListener, which
 * the adapter sets after every bind.
 */
package com.tallavia.guitarmusic.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.BlogEditActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.bean.Identity;
import com.tallavia.guitarmusic.view.LevelView;
import com.tallavia.guitarmusic.view.SetScoreDialog;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoviewUtil;
import com.garvorio.base.util.RelativeDateFormat;
import com.garvorio.base.view.TipOffButton;

import app.session.UserSession;
import app.media.ChannelChecker;
import app.media.StatsReporter;
import app.media.UserHeaderLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up once in the constructor and reused. RecyclerView recycles holders, so bind
 * must reset every visibility and listener it may have changed for an earlier blog.
 */
public class BlogItemHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View itemView;
    public View userInfoLayout;
    public ImageView avatarIcon;
    public TextView nameText;
    public LevelView levelView;
    public TextView timeText;
    public TextView titleText;
    public TextView blogTypeText;
    public TextView scoreText;
    public View deleteButton;
    public TextView viewCountText;
    public TextView commentCountText;
    public TextView praiseCountText;
    public TextView contentText;
    public View cancelCollectButton;
    public TipOffButton tipOffButton;
    public View videoLayout;
    public ImageView videoView;
    public View audioLayout;

    public LinearLayout imageRow1;
    public LinearLayout imageRow2;
    public LinearLayout imageRow3;
    public ImageView imageList1;
    public ImageView imageList2;
    public ImageView imageList3;
    public ImageView imageList4;
    public ImageView imageList5;
    public ImageView imageList6;
    public ImageView imageList7;
    public ImageView imageList8;
    public ImageView imageList9;
    /**
     * The nine grid slots in display order, three per row. Index i here matches index i of the
     * image list given to bindImages, so at most nine images get a slot.
     */
    public List<ImageView> imageViews = new ArrayList<>();

    /**
     * Replaced by the adapter on every bind. The delete and cancel-collect callbacks read it when
     * the server answers, not when the button was pressed.
     */
    public BlogListAdapter.OnBlogRemovedListener onBlogRemovedListener;


    /**
     * Sends the blog id to StatsReporter. It is called when the audio is played and when an image
     * is opened, not when the row is only bound.
     */
    public void trackBlogView(Long blogId) {
        StatsReporter.reportEvent(blogId);
    }
    public void setOnBlogRemovedListener(BlogListAdapter.OnBlogRemovedListener onBlogRemovedListener) {
        this.onBlogRemovedListener = onBlogRemovedListener;
    }

    public BlogItemHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        this.itemView = itemView;

        userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
        avatarIcon = (ImageView) itemView.findViewById(R.id.icon);
        nameText = (TextView) itemView.findViewById(R.id.nameTv);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        timeText = (TextView) itemView.findViewById(R.id.timeTv);
        titleText = (TextView) itemView.findViewById(R.id.titleTv);
        blogTypeText = (TextView) itemView.findViewById(R.id.blogTypeTv);
        scoreText = (TextView) itemView.findViewById(R.id.blogScoreTv);
        deleteButton = itemView.findViewById(R.id.deleteBtn);
        viewCountText = (TextView) itemView.findViewById(R.id.viewCountTv);
        commentCountText = (TextView) itemView.findViewById(R.id.commentCountTv);
        praiseCountText = (TextView) itemView.findViewById(R.id.praiseCountTv);
        contentText = (TextView) itemView.findViewById(R.id.contentTv);
        cancelCollectButton = itemView.findViewById(R.id.cancelCollectBtn);
        tipOffButton = (TipOffButton) itemView.findViewById(R.id.tipoffBtn);
        videoLayout = itemView.findViewById(R.id.videoLayout);
        videoView = (ImageView) itemView.findViewById(R.id.videoView);
        audioLayout = itemView.findViewById(R.id.audioLayout);


        imageRow1 = itemView.findViewById(R.id.imageRow1);
        imageRow2 = itemView.findViewById(R.id.imageRow2);
        imageRow3 = itemView.findViewById(R.id.imageRow3);
        imageList1 = itemView.findViewById(R.id.imageList1);
        imageList2 = itemView.findViewById(R.id.imageList2);
        imageList3 = itemView.findViewById(R.id.imageList3);
        imageList4 = itemView.findViewById(R.id.imageList4);
        imageList5 = itemView.findViewById(R.id.imageList5);
        imageList6 = itemView.findViewById(R.id.imageList6);
        imageList7 = itemView.findViewById(R.id.imageList7);
        imageList8 = itemView.findViewById(R.id.imageList8);
        imageList9 = itemView.findViewById(R.id.imageList9);
        imageViews.add(imageList1);
        imageViews.add(imageList2);
        imageViews.add(imageList3);
        imageViews.add(imageList4);
        imageViews.add(imageList5);
        imageViews.add(imageList6);
        imageViews.add(imageList7);
        imageViews.add(imageList8);
        imageViews.add(imageList9);

    }

    public void bind(final Blog blog, boolean showCancelCollect) {
        // Hidden first because a recycled holder may still show it for an earlier blog. Further
        // down it is shown again only for other users' blogs, and only when the channel check
        // returns true.
        tipOffButton.setVisibility(View.GONE);

        UserHeaderLoader.loadUserHeader(this.context, blog.getUser(), avatarIcon);
        nameText.setText(blog.getUser().getName());
        // A null create date clears the text, so a recycled row does not keep the previous blog's
        // time.
        if (blog.getCreateDate() != null) {
            timeText.setText(RelativeDateFormat.format(blog.getCreateDate()));
        } else {
            timeText.setText("");
        }
        levelView.setLevel(blog.getUser().getLevel(),blog.getUser().getLevelName());

        if (blog.getType() != null) {
            blogTypeText.setText("#" + blog.getType().getName() + "#");
        } else {
            blogTypeText.setText("");
        }
        if (TextUtils.isEmpty(blog.getTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(blog.getTitle());
        }
        if (TextUtils.isEmpty(blog.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(blog.getContent());
        }

        viewCountText.setText("" + blog.getViewCount());
        commentCountText.setText("" + blog.getCommentCount());
        praiseCountText.setText("" + blog.getPraiseCount());

        boolean hasVideo = false;
        boolean hasAudio = false;
        // One Audio object collects the URL and the labels. It is final because the click listener
        // below plays it after bind has returned.
        final Audio audio = new Audio();
        List<String> images = new ArrayList<>();
        // Outline entries are scanned in order. A later video entry replaces the thumbnail of an
        // earlier one, and a later audio entry overwrites the audio URL, while every image entry
        // is kept.
        if (blog.getOutline().size() > 0) {
            // item type 2: video, 3: audio, 1: image
            for (BlogItem item : blog.getOutline()) {
                if (item.getT() == 2) {
                    ImageHelper.getInstance(context).disPlayQiniuVidoImage(item.getC(), videoView, 600, 400);
                    hasVideo = true;
                } else if (item.getT() == 3) {
                    // The entry content is appended to the file base URL from ConstantManager, and
                    // the blog id is stored in extra as text.
                    audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC());
                    audio.setName(blog.getTitle());
                    audio.setDescription(blog.getTitle());
                    audio.setExtra(blog.getId() + "");
                    hasAudio = true;
                } else if (item.getT() == 1) {
                    images.add(item.getC());
                }
            }
        }
        // The blog's own audio field is applied after the outline, so it replaces any audio taken
        // from the outline. The video field below likewise replaces an outline thumbnail.
        if (!TextUtils.isEmpty(blog.getAudio())) {
            audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + blog.getAudio());
            audio.setName(blog.getTitle());
            audio.setDescription(blog.getTitle());
            audio.setExtra(blog.getId() + "");
            hasAudio = true;
        }

        if (!TextUtils.isEmpty(blog.getVideo())) {
            ImageHelper.getInstance(context).disPlayQiniuVidoImage(blog.getVideo(), videoView, 600, 400);
            hasVideo = true;
        }

        if (!hasVideo) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
        }

        if (!hasAudio) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, so the captured audio and blog belong to the
            // row now shown.
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayerManager.getInstance(context).playTmpAudio(audio);
                    trackBlogView(blog.getId());
                }
            });
        }

        // Each row holds three images. 1 to 3 images show row 1, 4 to 6 add row 2, and 7 or more
        // add row 3. For example, 5 images show rows 1 and 2, with slots 3 and 4 filled.
        if (images.size() < 7) {
            imageRow3.setVisibility(View.GONE);
        } else {
            imageRow3.setVisibility(View.VISIBLE);
        }
        if (images.size() < 4) {
            imageRow2.setVisibility(View.GONE);
        } else {
            imageRow2.setVisibility(View.VISIBLE);
        }
        if (images.size() == 0) {
            imageRow1.setVisibility(View.GONE);
        } else {
            imageRow1.setVisibility(View.VISIBLE);
        }
        bindImages(images,blog);


        // Tapping the row opens BlogDetailActivity with the blog id. The author area has its own
        // listener, which opens PersonalActivity with the user id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                intent.putExtra("blogId", blog.getId());
                context.startActivity(intent);
            }
        });
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", blog.getUserId());
                context.startActivity(intent);
            }
        });

        // In cancel-collect mode the delete button is always hidden. Otherwise the cancel-collect
        // button is hidden, and delete appears only for a logged-in user whose id equals the
        // author's id. The ids are compared through longValue, so two boxed ids with the same
        // value match.
        if (showCancelCollect) {
            deleteButton.setVisibility(View.GONE);
            cancelCollectButton.setVisibility(View.VISIBLE);
            cancelCollectButton.setOnClickListener(new CancelCollectClickListener(this,blog));
        } else {
            cancelCollectButton.setVisibility(View.GONE);
            UserSession userSession = UserSession.getInstance(context);
            Identity loginUser = userSession.getUser();
            if (userSession.isLoggedIn() && loginUser != null && loginUser.getId().longValue() == blog.getUser().getId().longValue()) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new DeleteClickListener(this,blog));
            } else {
                deleteButton.setVisibility(View.GONE);
                if (ChannelChecker.isHuaweiChannel(context)) {
                    tipOffButton.setVisibility(View.VISIBLE);
                }
            }
        }

        //设置分数
        UserSession userSession = UserSession.getInstance(context);
        Identity loginUser = userSession.getUser();
        // The score label and its editor appear only for a logged-in user whose id equals 12; for
        // every other viewer the label is hidden.
        if (userSession.isLoggedIn() && loginUser != null && loginUser.getId() ==12) {
            scoreText.setVisibility(View.VISIBLE);
            scoreText.setText(blog.getScore()+"分");
            scoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the holder's context to be an Activity. The new score is
                    // written into the Blog object itself, so a later rebind of the same object
                    // shows it without reloading.
                    new SetScoreDialog((Activity) context, blog, new SetScoreDialog.ScoreListener() {
                        @Override
                        public void onScoreSet(int score) {
                            blog.setScore(score);
                            scoreText.setText(score+"分");
                        }
                    }).show();
                }
            });
        }else {
            scoreText.setVisibility(View.GONE);
        }


    }

    /**
     * Builds a two-button alert on the holder's context. Only the positive button runs onConfirm
     * and the negative one just dismisses, so the callers send nothing to the server unless the
     * user confirms.
     */
    public final void showDialog(String title, String message, BlogEditActivity.ConfirmCallback onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onConfirm.onConfirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }


    /**
     * Takes image keys or absolute URLs from bind and fills the grid slots. fullUrls keeps every
     * image, even past the ninth, so the photo browser can page through all of them.
     */
    public void bindImages(List<String> images, final Blog blog) {
        final List<String> fullUrls = new ArrayList<>();
        for (String url : images) {
            // Entries that start with http are used as they are. Any other entry is treated as a
            // key and gets the base URL plus the -complete2000.jpg suffix for the full-size view.
            if (url.startsWith("http")) {
                fullUrls.add(url);
            } else {
                fullUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + url + "-complete2000.jpg");
            }
        }

        for (int i = 0; i < imageViews.size(); i++) {
            if (i < images.size()) {
                imageViews.get(i).setVisibility(View.VISIBLE);
                // Clearing the bitmap keeps a recycled slot from showing the previous blog's image
                // while the new one loads.
                imageViews.get(i).setImageBitmap(null);
                // With several images, each slot loads a 250 by 250 thumbnail and the first slot
                // is set to fill with weight 1. A single image instead sizes the first slot to its
                // content and loads at 600 by 500. In both cases only imageList1's layout params
                // change.
                if (images.size() > 1) {
                    ImageHelper.getInstance(context).disPlayQiniuImage(images.get(i), imageViews.get(i), 250, 250);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageList1.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.weight = 1;
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageList1.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.weight = 0;
                    ImageHelper.getInstance(context).disPlayQiniuImage(images.get(0), imageList1, 600, 500);
                }

                // The index is copied into a final local, so each listener opens the browser at
                // its own image.
                final int position = i;
                imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoviewUtil.startImageBrower(context, position, fullUrls, blog.getTitle());
                        trackBlogView(blog.getId());
                    }
                });
            } else {
                // Unused slots lose their listener. With fewer than three images they are GONE, so
                // no blank space follows the shown images. With three or more they are INVISIBLE
                // and keep their space, so 5 images leave slot 5 as an empty cell aligned with the
                // row above.
                imageViews.get(i).setOnClickListener(null);
                if (images.size() < 3) {
                    imageViews.get(i).setVisibility(View.GONE);
                } else {
                    imageViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
