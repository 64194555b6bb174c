/*
 * Detail panel for one blog that stays empty until its first onShow, which inflates the layout,
 * wires the comment list to the container passed in, and hands it the blog. Every later onShow or
 * setBlog pushes the current blog to that list again.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;

import com.tallavia.guitarmusic.listener.BlogDetailCallback;

public class AlbumDetailView extends LinearLayout implements BlogDetailCallback {

    public boolean inflated=false;
    public Blog blog;
    public ViewGroup container;
    public BlogCommentRecyclerView commentList;

    public AlbumDetailView(Context context, Blog blog, ViewGroup container) {
        super(context);
        this.blog=blog;
        this.container=container;
    }

    @Override
    public void onShow() {
        if(!inflated){
            initView();
        }
        commentList.setBlog(blog);
    }

    /**
     * Sets inflated before inflating so onShow skips this on later calls; commentList has to be
     * looked up before initViews is called on it.
     */
    public final void initView(){
        inflated=true;
        LayoutInflater.from(getContext()).inflate(R.layout.album_detail_view,this);
        commentList = (BlogCommentRecyclerView) findViewById(R.id.commentListView);
        commentList.initViews(container);
    }

    /**
     * commentList is assigned only in initView, so this expects onShow or initView to have run
     * first.
     */
    public void setBlog(Blog blog) {
        this.blog=blog;
        commentList.setBlog(blog);
    }

    public AlbumDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
