/*
 * Binds one Blog into a story row and tints its title while the shared AudioPlayerManager is
 * playing or paused on that same blog. bind stores the blog as the item view's tag, and the player
 * listener compares incoming blogs by id against that tag, so a recycled row reacts to whatever it
 * shows now. The player listener is registered only while the row is attached to a window, through
 * an attach-state listener added on the first bind.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.garvorio.base.util.ImageHelper;

import com.tallavia.guitarmusic.listener.BlogClickListener;

public class StoryItemHolder1 extends RecyclerView.ViewHolder {
	public Context context;
	public ImageView icon;
	public TextView titleText;
	public TextView albumText;
	public TextView timeText;
	public TextView playText;
	public TextView commentText;
	public View itemView;

	/**
	 * Created once per holder and reused across binds; its callbacks read the current blog from
	 * the view tag instead of capturing one.
	 */
	public AudioPlayerManager.AuidoPlayManagerLister playerListener;
	/**
	 * Guards against stacking attach listeners, since a holder is bound many times over its life.
	 */
	public boolean attachListenerAdded;

	public StoryItemHolder1(final View itemView, Context context) {
		super(itemView);
		this.context = context;
		this.itemView = itemView;
		icon = (ImageView) itemView.findViewById(R.id.icon);
		titleText = (TextView) itemView.findViewById(R.id.titleTv);
		albumText = (TextView) itemView.findViewById(R.id.albumTv);
		timeText = (TextView) itemView.findViewById(R.id.timeTv);
		playText = (TextView) itemView.findViewById(R.id.playTv);
		commentText = (TextView) itemView.findViewById(R.id.commentTv);
		// Highlights the title while this item's blog is the one playing
		playerListener = new AudioPlayerManager.AuidoPlayManagerLister() {

			@Override
			public void onPalyerCompletion(Blog blog) {
				Blog localBlog = (Blog) itemView.getTag();
				// Completion of the row's own blog resets the title color, and completion of any
				// other blog leaves it as it is.
				if (blog == null || localBlog == null) {
					return;
				}
				if (blog.getId().equals(localBlog.getId())) {
					titleText.setTextColor(Color.parseColor("#333333"));
				}
			}

			@Override public void onProgress(Blog blog, int ms, int durationMillis) {}
			@Override public void onLoadError(Blog blog) {}
			@Override public void onStartPrepare(Blog blog) {}
			@Override public void onPrepared(Blog blog) {}
			@Override public void onPlayerBufferingUpdate(Blog blog, int percent) {}
			@Override public void onPlayTime(int type, int count, String timeMsg) {}
			@Override public void onPlayTimeEnd() {}
			@Override public void onStartPlayNext(Blog blog) {}
			@Override public void onOrderType(int orderType) {}
			@Override public void onStop(Blog blog) {}

			@Override
			public void onPlayerPause(Blog blog) {
				Blog localBlog = (Blog) itemView.getTag();
				// Pause keeps the primary color just as start does, so a paused blog still stands
				// out, while an event for another blog resets this row to the default color.
				if (blog != null && localBlog != null && blog.getId().equals(localBlog.getId())) {
					titleText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				} else {
					titleText.setTextColor(Color.parseColor("#333333"));
				}
			}

			@Override
			public void onPlayerStart(Blog blog) {
				Blog localBlog = (Blog) itemView.getTag();
				if (blog != null && localBlog != null && blog.getId().equals(localBlog.getId())) {
					titleText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				} else {
					titleText.setTextColor(Color.parseColor("#333333"));
				}
			}
		};
	}

	public void bind(final Blog blog, final BlogClickListener listener, boolean showAlbum) {
		// The tag is set first so that player callbacks arriving after this bind match against the
		// new blog.
		itemView.setTag(blog);

		titleText.setText(blog.getTitle());

		ImageHelper.getInstance(context).disPlayQiniuImageWithImageStyle(blog.getCoverAvailable(), icon,
				"center200.jpg");
		if (showAlbum) {
			if (blog.getAlbum() != null) {
				albumText.setText(blog.getAlbum().getTitle());
			} else {
				albumText.setText("");
			}
		} else {
			((View) albumText.getParent()).setVisibility(View.GONE);
		}

		timeText.setText(blog.getDurationStr());
		String playStr = "" + blog.getViewCount();
		// Counts of 10000 and up show two decimals and a unit suffix. For 123456, integer division
		// by 100 gives 1234, and 1234.0 / 100 gives 12.34. Digits past the hundredths are cut, not
		// rounded, and 20000 shows as 2.0.
		if (blog.getViewCount() >= 10000) {
			playStr = ((double) (blog.getViewCount() / 100)) / 100 + "万";
		}
		playText.setText(playStr);
		commentText.setText("" + blog.getCommentCount());
		// The listener is replaced on every bind, so a click always reports the blog bound last; a
		// null listener makes the click do nothing.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBlogClick(blog);
				}
			}
		});
		// Registration follows window attachment, so the shared player manager holds listeners
		// only for attached rows. The attach listener is added on the first bind only.
		if (attachListenerAdded)
			return;
		attachListenerAdded = true;
		itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewDetachedFromWindow(View v) {
				// Unregistering on detach stops the shared manager from calling rows that are off
				// screen.
				AudioPlayerManager.getInstance(context).unRegisterListener(playerListener);
			}

			@Override
			public void onViewAttachedToWindow(View v) {
				AudioPlayerManager.getInstance(context).registerListener(playerListener);
			}
		});
	}
}
