/*
 * A bottom-sheet dialog lists the blogs of the AudioPlayerManager's current play task so the user
 * can jump to one. The adapter is built on the manager's current playing blogs, and the load-more
 * callback only asks that adapter to redraw. More pages can load only when the task is a blog
 * page, and pull-to-refresh is turned off. Tapping an entry either resumes the blog already loaded
 * or starts the chosen one, and then closes the dialog.
 */
package com.tallavia.guitarmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.StoryListAdapter1;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.audioplayer.PlayTaskInfo;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.Identity;
import com.garvorio.base.util.LRecylerViewUtil;

import com.tallavia.guitarmusic.constant.AppConstants;
import com.tallavia.guitarmusic.listener.BlogClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class PlayListDialog extends Dialog implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, BlogClickListener {
    public View cancelButton;
    public LRecyclerView recyclerView;

    public StoryListAdapter1 adapter;

    public PlayListDialog(Activity context) {
        super(context, R.style.BottomDialog);

        setContentView(R.layout.dialog_play_list);

        setWidthToScreen(context);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        // The adapter shows the manager's current playing blogs and reports taps back to
        // onBlogClick through this dialog.
        adapter = new StoryListAdapter1(getContext(), AudioPlayerManager.getInstance(context).getCurrentPlayingBlogs(), this, true);
        // This dialog is passed twice, once as the refresh listener and once as the load-more
        // listener.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        // Only blog-page tasks can fetch more pages. If the page already known is the last one,
        // the list starts marked as having no more, so the footer does not offer a load.
        if (AudioPlayerManager.getInstance(getContext()).getCurrentTaskInfo().getType() == PlayTaskInfo.TYPE_BLOG_PAGE) {
            recyclerView.setLoadMoreEnabled(true);
            if (AudioPlayerManager.getInstance(getContext()).getCurrentTaskInfo().getBlogPage() != null && AudioPlayerManager.getInstance(getContext()).getCurrentTaskInfo().getBlogPage().isLastPage()) {
                recyclerView.setNoMore(true);
            }

        } else {
            recyclerView.setLoadMoreEnabled(false);
        }

        recyclerView.setPullRefreshEnabled(false);

    }

    public final void setWidthToScreen(Context c) {
        Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        }

    }

    /**
     * Left empty because pull-to-refresh is turned off in the constructor.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

        AudioPlayerManager.getInstance(getContext()).getCurrentTaskInfo().loadMorePage(new PlayTaskInfo.OnLoadMoreReturnListener() {
            @Override
            public void onLoadMore(int loadCount) {
                recyclerView.getAdapter().notifyDataSetChanged();
                // Both callbacks end the loading state with the page size. A load that returns
                // zero items marks the end of the list, and an error also marks the end, so the
                // list stops asking for more.
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);

                if (loadCount == 0) {
                    recyclerView.setNoMore(true);
                }

            }

            @Override
            public void onError(Throwable e) {
                recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                recyclerView.setNoMore(true);

            }

        });

    }

    @Override
    public void onBlogClick(Blog blog) {
        // Matching ids resume the blog already loaded instead of restarting it; any other blog is
        // started by id. The dialog closes either way.
        Identity id = AudioPlayerManager.getInstance(getContext()).getCurrentBlog();
        if (id != null && id.getId().equals(blog.getId())) {
            AudioPlayerManager.getInstance(getContext()).resumeCurrentBlog();
        } else {
            AudioPlayerManager.getInstance(getContext()).playSelected(blog.getId());
        }
        dismiss();
    }

}
