/*
 * Binds one list row holding up to three blog covers side by side. The constructor looks up the
 * three sets of slot views once and sets each cover area's height from the screen width. bind then
 * fills the slots from left to right, and hides the second and third slots when their blog is
 * null. bindItem does the work for each slot and points its click at the shared BlogClickListener.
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

public class StoryItemHolder3 extends RecyclerView.ViewHolder{
	public Context context;
	public View firstLayout, secondLayout, thirdLayout;
	public View firstIconLayout, secondIconLayout, thirdIconLayout;
	public ImageView firstIcon, secondIcon, thirdIcon;
	public TextView firstTitle, secondTitle, thirdTitle;
	public TextView firstStoryCount, secondStoryCount, thirdStoryCount;
	
	@SuppressWarnings("deprecation")
	public StoryItemHolder3(View itemView, Context context) {
		super(itemView);
		this.context = context;
		this.firstLayout = itemView.findViewById(R.id.layout1);
		this.firstIconLayout = itemView.findViewById(R.id.iconLayout1);
		this.firstIcon = (ImageView)itemView.findViewById(R.id.icon1);
		this.firstTitle = (TextView)itemView.findViewById(R.id.titleTv1);
		this.firstStoryCount = (TextView)itemView.findViewById(R.id.storyCoutTv1); 
		this.secondLayout = itemView.findViewById(R.id.layout2);
		this.secondIconLayout = itemView.findViewById(R.id.iconLayout2);
		this.secondIcon = (ImageView)itemView.findViewById(R.id.icon2);
		this.secondTitle = (TextView)itemView.findViewById(R.id.titleTv2);
		this.secondStoryCount = (TextView)itemView.findViewById(R.id.storyCoutTv2);
		this.thirdLayout = itemView.findViewById(R.id.layout3);
		this.thirdIconLayout = itemView.findViewById(R.id.iconLayout3);
		this.thirdIcon = (ImageView)itemView.findViewById(R.id.icon3);
		this.thirdTitle = (TextView)itemView.findViewById(R.id.titleTv3);
		this.thirdStoryCount = (TextView)itemView.findViewById(R.id.storyCoutTv3);
		// Each cover's height is (display width minus 66 dp in pixels) / 3, with integer division
		// dropping any remainder. For example, a 1080 px display where 66 dp comes to 198 px gives
		// (1080 - 198) / 3 = 294 px. Only the heights are set here; the widths come from the
		// layout.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int width = (wm.getDefaultDisplay().getWidth() - CommonUtil.dip2px(context, 66))/3;
		this.firstIconLayout.getLayoutParams().height = width;
		this.secondIconLayout.getLayoutParams().height = width;
		this.thirdIconLayout.getLayoutParams().height = width;
	}
		
	public void bind(final Blog firstBlog, final Blog secondBlog, final Blog thirdBlog, 
			final BlogClickListener listener){
		// All three bitmaps are cleared first so a recycled holder does not keep the previous
		// row's covers before the new ones are set.
		firstIcon.setImageBitmap(null);
		secondIcon.setImageBitmap(null);
		thirdIcon.setImageBitmap(null);
		
		// firstBlog must be non-null, because bindItem reads its title without a check; only the
		// second and third slots may be empty.
		bindItem(firstBlog, firstLayout, firstIcon, firstTitle, firstStoryCount, listener);
		if(secondBlog != null){
			bindItem(secondBlog, secondLayout, secondIcon, secondTitle, secondStoryCount, listener);
			secondLayout.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the empty slot's space in the row. The title and click handler left
			// from an earlier bind are cleared as well.
			secondLayout.setVisibility(View.INVISIBLE);
			secondTitle.setText("");
			secondLayout.setOnClickListener(null);
		}
		if(thirdBlog != null){
			bindItem(thirdBlog, thirdLayout, thirdIcon, thirdTitle, thirdStoryCount, listener);
			thirdLayout.setVisibility(View.VISIBLE);
		}else{
			thirdLayout.setVisibility(View.INVISIBLE);
			thirdTitle.setText("");
			thirdLayout.setOnClickListener(null);
		}		
	}
	
	public final void bindItem(final Blog blog, View layout, ImageView iconView, TextView titleView, TextView storyCountView,
			final BlogClickListener listener){
		if(TextUtils.isEmpty(blog.getTitle())){
			titleView.setText("");
		}else{
			titleView.setText(blog.getTitle());
		}		
		// Album entries show the child count followed by a fixed suffix. For anything else the
		// count view is GONE, so it takes no space.
		if(blog.getBeAlbum()){
			storyCountView.setVisibility(View.VISIBLE);
			storyCountView.setText(blog.getChildCount() + "首");
		}else{
			storyCountView.setVisibility(View.GONE);
		}
		// The cover URL comes from getCoverAvailable and is fetched through ImageHelper with the
		// "center300.jpg" style string.
		ImageHelper.getInstance(this.context).disPlayQiniuImageWithImageStyle(blog.getCoverAvailable(), iconView, 
				"center300.jpg");	
		layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A null listener is allowed, and the click is then ignored. The blog captured
				// here is the one from this bind, and the next bind replaces the handler.
				if(listener != null){
					listener.onBlogClick(blog);
				}
			}
		});
	}
	
}
