/*
 * Binds one BlogComment to a comment row: praise count and icon, user name and level, relative
 * time, the text and audio built from its items, and a nested reply row for each child comment.
 * Clicking the avatar or a reply user's name opens PersonalActivity. Clicking the row body or a
 * reply row hands that comment to the ReplyCallback. The praise controls call ApiManager and
 * change the model and views only inside onNext, so failed calls leave everything as it was. The
 * row may be recycled, which is why bind resets each view in both branches and why the top praise
 * button checks a tag before repainting.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.UserHeaderLoader;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.core.CommonResult;
import com.tallavia.guitarmusic.view.AudioView;
import com.tallavia.guitarmusic.view.LevelView;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.util.ClickableSpannableString;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.RelativeDateFormat;

import com.tallavia.guitarmusic.listener.ReplyCallback;

import rx.Subscriber;

/**
 * comment listview
 */
public class BlogCommentItemHolder extends RecyclerView.ViewHolder {
    public Context context;
    public RelativeLayout contentLayout;
    public ImageView avatarView;
    public TextView nameView;
    public LevelView levelView;
    public TextView timeView;
    public AudioView audioView;
    public TextView contentView;
    public LinearLayout replyLayout;
    public TextView praiseCountView;
    public ImageView praiseIconView;
    public View praiseInfoLayout;

    public BlogCommentItemHolder(Context context, View convertView) {
        super(convertView);
        this.context = context;
        this.contentLayout = convertView.findViewById(R.id.layout1);
        this.avatarView = convertView.findViewById(R.id.icon);
        this.nameView = convertView.findViewById(R.id.nameTv);
        this.levelView = convertView.findViewById(R.id.levelView);
        this.timeView = convertView.findViewById(R.id.timeTv);
        this.audioView = convertView.findViewById(R.id.audioView);
        this.contentView = convertView.findViewById(R.id.contentTv);
        this.replyLayout = convertView.findViewById(R.id.replyLayout);
        this.praiseCountView = convertView.findViewById(R.id.praiseCountTv);
        this.praiseInfoLayout = convertView.findViewById(R.id.praiseInfoLayout);
        this.praiseIconView = convertView.findViewById(R.id.praiseIcon);
        // Tagging the row view with this holder lets code that only has the view get back to its
        // fields.
        convertView.setTag(this);
    }

    /**
     * All state is rewritten on each call because RecyclerView reuses holders. Any view that is
     * set in only one branch would keep the previous comment's value.
     */
    public void bind(final BlogComment comment, final ReplyCallback replyCallback) {
        // A zero count shows the "赞" label instead of the number 0.
        if (comment.getPraiseCount() == 0) {
            this.praiseCountView.setText("赞");
        } else {
            this.praiseCountView.setText(comment.getPraiseCount() +"");
        }
        if (comment.isPraised()) {
            this.praiseIconView.setImageResource(R.drawable.comment_praise_clicked);
        } else {
            this.praiseIconView.setImageResource(R.drawable.comment_praise);
        }
        this.nameView.setText(comment.getUser().getName());
        this.levelView.setLevel(comment.getUser().getLevel(), comment.getUser().getLevelName());
        // With no create date the time is cleared, so a recycled row never shows another comment's
        // time.
        if (comment.getCreateDate() != null) {
            this.timeView.setText(RelativeDateFormat.format(comment.getCreateDate()));
        } else {
            this.timeView.setText("");
        }
        String content = "";
        Audio audio = null;
        // Text items are joined in list order, so items "a" then "b" give "ab". If several audio
        // items exist, the last one wins because audio is replaced on each match. getC is the file
        // key added after the configured file base URL, and getL is the duration.
        if (comment.getItems() != null && comment.getItems().size() > 0) {
            for (BlogItem item : comment.getItems()) {
                // 0: 文字, 3: 音频
                if (item.getT() == 0) {
                    content = content + item.getC();
                } else if (item.getT() == 3) {
                    audio = new Audio();
                    audio.setId(item.getC());
                    audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC());
                    audio.setName(comment.getUser().getName());
                    audio.setDescription(comment.getUser().getName());
                    audio.setDuration(item.getL());
                }
            }
        }
        // Visibility is set in both branches so a recycled row does not keep the text view hidden
        // or shown from an earlier comment.
        if (TextUtils.isEmpty(content)) {
            this.contentView.setVisibility(View.GONE);
        } else {
            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.setText(content);
        }
        if (audio != null) {
            this.audioView.setVisibility(View.VISIBLE);
            this.audioView.setDuration(audio.getDuration());
            // A final copy is needed because the click listener captures it, while audio itself is
            // reassigned in the loop.
            final Audio audioToPlay = audio;
            this.audioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioPlayerManager.getInstance(context).playTmpAudio(audioToPlay);
                }
            });
        } else {
            this.audioView.setVisibility(View.GONE);
        }

        // load reply,回复的评论
        this.replyLayout.removeAllViews();
        // Reply rows are rebuilt on every bind, after the layout was emptied above, so a recycled
        // holder never keeps replies that belong to another comment.
        if (comment.getChildCommentList() != null && comment.getChildCommentList().size() > 0) {
            this.replyLayout.setVisibility(View.VISIBLE);
            for (final BlogComment reply : comment.getChildCommentList()) {
                // The reply view is inflated without a parent, so its layout params are built
                // here, with a 5dp top margin converted to pixels.
                View replyView = LayoutInflater.from(context).inflate(R.layout.blog_comment_reply_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = CommonUtil.dip2px(context, 5.0F);
                this.replyLayout.addView(replyView, layoutParams);
                TextView replyUserInfoView = replyView.findViewById(R.id.replyUserInfoTv);
                TextView replyTimeView = replyView.findViewById(R.id.replyTimeTv);
                TextView replyContentView = replyView.findViewById(R.id.replyContentTv);
                View replyPraiseInfoLayout = replyView.findViewById(R.id.replyPraiseInfoLayout);
                final ImageView replyPraiseIconView = replyView.findViewById(R.id.replyPraiseIcon);
                final TextView replyPraiseCountView = replyView.findViewById(R.id.replyPraiseCountTv);
                final AudioView replyAudioView = replyView.findViewById(R.id.replayAudioView);

                if (reply.getCreateDate() != null) {
                    replyTimeView.setText(RelativeDateFormat.format(reply.getCreateDate()));
                } else {
                    replyTimeView.setText("");
                }
                if (reply.getPraiseCount() == 0) {
                    replyPraiseCountView.setText("赞");
                } else {
                    replyPraiseCountView.setText(reply.getPraiseCount() +"");
                }
                if (reply.isPraised()) {
                    replyPraiseIconView.setImageResource(R.drawable.comment_praise_clicked);
                } else {
                    replyPraiseIconView.setImageResource(R.drawable.comment_praise);
                }
                // LinkMovementMethod is what lets the clickable spans below receive taps.
                replyUserInfoView.setMovementMethod(LinkMovementMethod.getInstance());
                // The line reads "<reply user> 回复 <replied-to user>:", and each name opens that
                // user's PersonalActivity. getReplyComment and its user must be non-null for every
                // reply.
                replyUserInfoView.setText(new ClickableSpannableString(reply.getUser().getName(), Color.parseColor("#285c95"), new ClickableSpannableString.OnSpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("userId", reply.getUser().getId());
                        context.startActivity(intent);
                    }
                }));
                replyUserInfoView.append(" 回复 ");
                replyUserInfoView.append(new ClickableSpannableString(reply.getReplyComment().getUser().getName(),
                        Color.parseColor("#285c95"), new ClickableSpannableString.OnSpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("userId", reply.getReplyComment().getUser().getId());
                        context.startActivity(intent);
                    }
                }));
                replyUserInfoView.append(":");
                // 回复类的item类别
                String replyContent = "";
                Audio replyAudio = null;
                // Same item rules as the top comment: text items are joined, and the last audio
                // item is the one that plays.
                if (reply.getItems() != null && reply.getItems().size() > 0) {
                    for (BlogItem item : reply.getItems()) {
                        if (item.getT() == 0) {
                            replyContent = replyContent + item.getC();
                        } else if (item.getT() == 3) {
                            replyAudio = new Audio();
                            replyAudio.setId(item.getC());
                            replyAudio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC());
                            replyAudio.setName(reply.getUser().getName());
                            replyAudio.setDescription(reply.getUser().getName());
                            replyAudio.setDuration(item.getL());
                        }
                    }
                }
                if (replyAudio != null) {
                    replyAudioView.setVisibility(View.VISIBLE);
                    replyAudioView.setDuration(replyAudio.getDuration());
                    final Audio audioToPlay = replyAudio;
                    replyAudioView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AudioPlayerManager.getInstance(context).playTmpAudio(audioToPlay);
                        }
                    });
                } else {
                    replyAudioView.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(replyContent)) {
                    replyContentView.setVisibility(View.GONE);
                } else {
                    replyContentView.setVisibility(View.VISIBLE);
                    replyContentView.setText(replyContent);
                }
                // Tapping a reply row passes the reply itself, not the parent comment, to the
                // callback.
                replyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (replyCallback != null) {
                            replyCallback.onReply(reply);
                        }
                    }
                });
                // Which call is made depends on isPraised at tap time, not at bind time. The
                // result updates the reply object and the views captured for this reply row.
                replyPraiseInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 对点击赞的view进行相应的数据加载
                        if (!reply.isPraised()) {
                            ApiManager.getInstance(context).createBlogCommentPraise(reply.getBlogId(), reply.getId(), new Subscriber<CommonResult>() {
                                @Override
                                public void onCompleted() {

                                }
                                @Override
                                public void onError(Throwable e) {
                                }
                                @Override
                                public void onNext(CommonResult result) {
                                    // The answer to a second quick tap finds the reply praised and counts nothing.
                                    if (reply.isPraised())
                                        return;
                                    // The count goes up by one, for example 4 becomes 5, and the
                                    // icon switches to the clicked image.
                                    reply.setPraised(true);
                                    reply.setPraiseCount(reply.getPraiseCount() + 1);
                                    replyPraiseIconView.setImageResource(R.drawable.comment_praise_clicked);
                                    replyPraiseCountView.setText(reply.getPraiseCount() +"");
                                }
                            });
                        } else {
                            ApiManager.getInstance(context).cancellogCommentPraise(reply.getBlogId(), reply.getId(), new Subscriber<CommonResult>() {
                                @Override
                                public void onCompleted() {
                                }
                                @Override
                                public void onError(Throwable e) {
                                }
                                @Override
                                public void onNext(CommonResult result) {
                                    // This guard skips a cancel answer that arrives when the reply
                                    // is already unpraised, so the count is not lowered twice.
                                    if (!reply.isPraised())
                                        return;
                                    reply.setPraised(false);
                                    reply.setPraiseCount(reply.getPraiseCount() - 1);
                                    replyPraiseIconView.setImageResource(R.drawable.comment_praise);
                                    // When the count falls to 0, for example 1 becomes 0, the "赞"
                                    // label comes back, the same as at bind time.
                                    replyPraiseCountView.setText(reply.getPraiseCount() == 0 ? "赞" : reply.getPraiseCount() +"");
                                }
                            });
                        }
                    }
                });
            }
        } else {
            this.replyLayout.setVisibility(View.GONE);
        }

        UserHeaderLoader.loadUserHeader(context, comment.getUser(), this.avatarView);
        this.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalActivity.class);
                // The profile is opened with comment.getUserId, unboxed to a long, and not with
                // the id of the nested user object.
                intent.putExtra("userId", comment.getUserId().longValue());
                context.startActivity(intent);
            }
        });
        // Tapping the row body replies to the top comment. Tapping a reply row, handled above,
        // replies to that reply.
        this.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyCallback != null) {
                    replyCallback.onReply(comment);
                }
            }
        });
        // Same rule as for replies: the state changes only after a successful response. The tag
        // tells a late response whether the row still shows this comment.
        this.praiseInfoLayout.setTag(comment);
        this.praiseInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decision uses the comment's state at tap time, so after a successful praise
                // the next tap sends a cancel.
                if (!comment.isPraised()) {
                    ApiManager.getInstance(context).createBlogCommentPraise(comment.getBlogId(), comment.getId(), new Subscriber<CommonResult>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onNext(CommonResult result) {
                            if (comment.isPraised())
                                return;
                            comment.setPraised(true);
                            comment.setPraiseCount(comment.getPraiseCount() + 1);
                            // The model is updated anyway, so a later bind shows the new count.
                            // Only the views are skipped when the row now shows a different
                            // comment.
                            if (praiseInfoLayout.getTag() == comment) {
                                praiseIconView.setImageResource(R.drawable.comment_praise_clicked);
                                praiseCountView.setText(comment.getPraiseCount() +"");
                            }
                        }
                    });
                } else {
                    ApiManager.getInstance(context).cancellogCommentPraise(comment.getBlogId(), comment.getId(), new Subscriber<CommonResult>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onNext(CommonResult result) {
                            if (!comment.isPraised())
                                return;
                            comment.setPraised(false);
                            comment.setPraiseCount(comment.getPraiseCount() - 1);
                            if (praiseInfoLayout.getTag() == comment) {
                                praiseIconView.setImageResource(R.drawable.comment_praise);
                                // When the count falls to zero, the label returns to "赞", the same
                                // rule used in bind.
                                praiseCountView.setText(comment.getPraiseCount() == 0 ? "赞" : comment.getPraiseCount() +"");
                            }
                        }
                    });
                }
            }
        });
    }
}
