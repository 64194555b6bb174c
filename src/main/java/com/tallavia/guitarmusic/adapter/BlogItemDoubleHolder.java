/*
 * Fills a two-cell row with one or two blogs. bind always fills the left cell with the first blog
 * and either fills or blanks the right cell. bindItem does the per-cell work of setting the title,
 * author, cover and click target.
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

/**
 * Two-column blog row: each cell shows a cover, the title and the author, and opens the detail
 * screen. The second cell is blanked when the row has only one blog.
 */
public class BlogItemDoubleHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View layout1;
    public ImageView icon1;
    public TextView titleText1;
    public TextView nameText1;
    public View layout2;
    public ImageView icon2;
    public TextView titleText2;
    public TextView nameText2;

    public BlogItemDoubleHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        layout1 = itemView.findViewById(R.id.layout1);
        icon1 = (ImageView) itemView.findViewById(R.id.icon1);
        titleText1 = (TextView) itemView.findViewById(R.id.titleTv1);
        nameText1 = (TextView) itemView.findViewById(R.id.nameTv1);
        layout2 = itemView.findViewById(R.id.layout2);
        icon2 = (ImageView) itemView.findViewById(R.id.icon2);
        titleText2 = (TextView) itemView.findViewById(R.id.titleTv2);
        nameText2 = (TextView) itemView.findViewById(R.id.nameTv2);
    }

    public void bind(Blog blog, Blog blog2) {
        // The left cell has no empty state; only the second blog may be null.
        bindItem(blog, layout1, icon1, titleText1, nameText1);
        if (blog2 != null) {
            // Made visible again because a holder that earlier showed a single blog left this cell
            // invisible.
            layout2.setVisibility(View.VISIBLE);
            bindItem(blog2, layout2, icon2, titleText2, nameText2);
        } else {
            // INVISIBLE keeps the cell's width, so the single blog stays in the left column.
            layout2.setVisibility(View.INVISIBLE);
            // Drops the previous binding's listener, so the blanked cell keeps no reference to an
            // earlier blog.
            layout2.setOnClickListener(null);
        }
    }

    public final void bindItem(final Blog blog, View layout, ImageView icon, TextView titleText, TextView nameText) {
        // Same title rule as the brief row: an empty title shows the content instead.
        titleText.setText(TextUtils.isEmpty(blog.getTitle()) ? blog.getContent() : blog.getTitle());
        nameText.setText(blog.getUser() != null ? blog.getUser().getName() : "");
        // Cleared first so a recycled cell does not show the old cover while the new one loads.
        // Unlike the brief row, the cover is requested even when getCoverAvailable is empty.
        icon.setImageBitmap(null);
        ImageHelper.getInstance(context).disPlayQiniuImageWithImageStyle(blog.getCoverAvailable(), icon, "center400.jpg");

        // Set on each bind, so the cell opens the blog it currently shows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogDetailActivity.startWithBlogId(context, blog.getId());
            }
        });
    }
}
