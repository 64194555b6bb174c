/*
 * Binds one Blog into a compact list row and makes the row open that blog's detail screen. The
 * constructor looks up the row's views once, and bind runs for each blog shown. So bind resets
 * every view it touches, undoing whatever a previously bound blog set.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.bean.Blog;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.RelativeDateFormat;

/**
 * Compact blog row: title (or the text when there is no title), author, time, counters and a
 * small cover when the blog has one. Tapping it opens the detail screen.
 */
public class BlogItemBriefHolder extends RecyclerView.ViewHolder {
    public Context context;
    public ImageView coverImage;
    public TextView titleText;
    public TextView nameText;
    public TextView timeText;
    public TextView viewCountText;
    public TextView commentCountText;

    public BlogItemBriefHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        coverImage = (ImageView) itemView.findViewById(R.id.coverImg);
        titleText = (TextView) itemView.findViewById(R.id.titleTv);
        nameText = (TextView) itemView.findViewById(R.id.nameTv);
        timeText = (TextView) itemView.findViewById(R.id.timeTv);
        viewCountText = (TextView) itemView.findViewById(R.id.viewCountTv);
        commentCountText = (TextView) itemView.findViewById(R.id.commentCountTv);
    }

    public void bind(final Blog blog) {
        // An empty or null title falls back to the content text.
        titleText.setText(TextUtils.isEmpty(blog.getTitle()) ? blog.getContent() : blog.getTitle());
        nameText.setText(blog.getUser() != null ? blog.getUser().getName() : "");
        // A missing author or date leaves the text empty instead of failing.
        timeText.setText(blog.getCreateDate() != null ? RelativeDateFormat.format(blog.getCreateDate()) : "");
        viewCountText.setText("浏览 " + blog.getViewCount());
        commentCountText.setText("评论 " + blog.getCommentCount());

        String cover = blog.getCoverAvailable();
        // Rows without a usable cover hide the image view.
        if (TextUtils.isEmpty(cover)) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            // Clears any bitmap left by a blog bound earlier to this holder, so it does not show
            // while the new cover loads.
            coverImage.setImageBitmap(null);
            ImageHelper.getInstance(context).disPlayQiniuImageWithImageStyle(cover, coverImage, "center200.jpg");
        }

        // Replaced on every bind, so a tap opens the blog bound now rather than an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogDetailActivity.startWithBlogId(context, blog.getId());
            }
        });
    }
}
