/*
 * Binds up to two blogs into one grid row, each cell with a square cover, a title and, for albums,
 * a child count. The constructor sizes both cover frames once from the screen width. bind clears
 * both images and fills the left cell, then either fills the right cell or hides it when no second
 * blog is given.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;

import com.tallavia.guitarmusic.listener.BlogClickListener;

public class StoryItemHolder2 extends RecyclerView.ViewHolder {
	public Context context;
	public View layout1;
	public ImageView icon1;
	public View iconLayout1;
	public TextView titleText1;
	public View layout2;
	public View iconLayout2;
	public ImageView icon2;
	public TextView titleText2;

	public TextView storyCountText1;
	public TextView storyCountText2;

	public StoryItemHolder2(View itemView, Context context) {
		super(itemView);
		this.context = context;
		layout1 = itemView.findViewById(R.id.layout1);
		iconLayout1 = itemView.findViewById(R.id.iconLayout1);
		icon1 = (ImageView) itemView.findViewById(R.id.icon1);
		titleText1 = (TextView) itemView.findViewById(R.id.titleTv1);
		layout2 = itemView.findViewById(R.id.layout2);
		iconLayout2 = itemView.findViewById(R.id.iconLayout2);
		icon2 = (ImageView) itemView.findViewById(R.id.icon2);
		titleText2 = (TextView) itemView.findViewById(R.id.titleTv2);
		storyCountText1 = (TextView) itemView.findViewById(R.id.storyCoutTv1);
		storyCountText2 = (TextView) itemView.findViewById(R.id.storyCoutTv2);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// Two square covers per row, minus the horizontal margins
		int cellwidth = (width - CommonUtil.dip2px(context, 26 * 2)) / 2;
		// If dip2px returns 156 for 52 dp, a 1080 px screen gives (1080 - 156) / 2 = 462 px as the
		// height of each cover.
		iconLayout1.getLayoutParams().height = cellwidth;
		iconLayout2.getLayoutParams().height = cellwidth;
	}

	public void bind(Blog blog, Blog blog2, BlogClickListener listener) {
		// Clearing both covers first stops a recycled row from showing its previous images before
		// the new loads finish.
		icon1.setImageBitmap(null);
		icon2.setImageBitmap(null);

		bindItem(blog, layout1, icon1, titleText1, storyCountText1, listener);
		if (blog2 != null) {
			bindItem(blog2, layout2, icon2, titleText2, storyCountText2, listener);
			layout2.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the cell's space in the layout. Clearing the listener
			// and title stops the hidden cell from acting on or holding the previous blog.
			layout2.setVisibility(View.INVISIBLE);
			layout2.setOnClickListener(null);
			titleText2.setText("");
		}

	}

	public final void bindItem(final Blog blog, View layout, ImageView icon, TextView titleText, TextView storyCountText,
			final BlogClickListener listener) {
		// TextUtils.isEmpty covers both null and empty, so a null title is shown as an empty
		// string.
		if (TextUtils.isEmpty(blog.getTitle())) {
			titleText.setText("");
		} else {
			titleText.setText(blog.getTitle());
		}
		// Only albums show the count, as the child count followed by a unit suffix; other blogs
		// hide the view with GONE.
		if (blog.getBeAlbum()) {
			storyCountText.setVisibility(View.VISIBLE);
			storyCountText.setText("" + blog.getChildCount() + "首");
		} else {
			storyCountText.setVisibility(View.GONE);
		}

		ImageHelper.getInstance(context).disPlayQiniuImageWithImageStyle(blog.getCoverAvailable(), icon,
				"center400.jpg");

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBlogClick(blog);
				}
			}
		});
	}

}
