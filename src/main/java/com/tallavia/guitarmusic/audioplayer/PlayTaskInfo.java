/*
 * Holds the state of one playback session over blogs: the blog list, the current blog, the paging
 * query with its last Page, the play order and the audio list. It also works out the next and
 * previous blog. getNextBlog finds the current blog in blogList by id and reports its successor
 * through a callback, because in page mode it may first fetch more blogs with loadMorePage.
 * loadMorePage appends the fetched blogs to blogList and saves the task through
 * AudioPlayerManager, and setCurrentBlog saves it too.
 */
package com.tallavia.guitarmusic.audioplayer;

import android.content.Context;

import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.garvorio.base.audioplayer.Audio;

import com.tallavia.guitarmusic.constant.AppConstants;

import java.io.Serializable;
import java.util.List;

import rx.Subscriber;

/**
 * 播放任务,包括播放博客列表，播放列表，准备播放的列表等信息
 *
 */
public class PlayTaskInfo implements Serializable{

	//按照搜索顺序播放（每个搜索出来的page）
	public static int TYPE_BLOG_PAGE=0;

	/**
	 * Plays blogList as a fixed list; getNextBlog wraps from the last blog back to the first.
	 */
	public static int TYPE_BLOG_LIST=1;

	//按照音频列表的顺序播放
	public static int TYPE_AUDIO_LIST=2;

    // transient: the saved task (Gson) leaves the context out.
    public transient Context context;

	/**
	 * One of the TYPE_ constants. getNextBlog checks it only at the end of blogList, and
	 * TYPE_AUDIO_LIST has no branch there, so in that mode the callback is not invoked after the
	 * last blog.
	 */
	public int type;

	//默认循环播放
	public int orderType=AudioPlayerManager.ORDER_TYPE_LOOP;

    /**
     * getNextBlog and getPrevBlog read this blog's id and the id of every blog they visit, so
     * these must be set whenever blogList is non-empty.
     */
    public Blog currentBlog;

    //博客列表
	public List<Blog> blogList;

	//专辑
	public Blog currentAlbum;

    /**
     * Sent again on every loadMorePage; blogPage is the last page received and supplies the next
     * page number and the isLastPage check.
     */
    public BlogQueryParams params;
    public Page<Blog> blogPage;

	//当前正在播放的音频id
	public String currentAudioId;

	//当期正在播放的列表
	public List<Audio> audioList;

    /**
     * Keeps the context for the ApiManager call in loadMorePage.
     */
    public PlayTaskInfo(Context context) {
        this.context = context;
    }

    public List<Audio> getAudioList() {
		return audioList;
	}
	public List<Blog> getBlogList() {
		return blogList;
	}

	public Page<Blog> getBlogPage() {
		return blogPage;
	}

    public Blog getCurrentAlbum() {
		return currentAlbum;
	}
	public String getCurrentAudioId() {
		return currentAudioId;
	}

    public Blog getCurrentBlog() {
        return this.currentBlog;
    }

    //获取下一个blog
    public void getNextBlog(final boolean byUser, final OnGetNextReturnListener onGetNextReturnListener){
        // Linear search by id: if blogList is empty or lacks the current blog, the callback is
        // never invoked, and with duplicate ids the first match decides.
        if(this.blogList.size()>0){
            for(int i=0;i<this.blogList.size();i++){
                Blog blog=this.blogList.get(i);
                if(blog.getId().equals(currentBlog.getId())){
                    // ORDER_TYPE_LOOP_ONE replays the same blog on automatic advance. A skip by the user
                    // still moves on.
                    if(this.orderType==AudioPlayerManager.ORDER_TYPE_LOOP_ONE && !byUser){
                        onGetNextReturnListener.onGetNextReturn(blog);
                        return;
                    }
                    // Example with three blogs and the current one at index 2: TYPE_BLOG_LIST
                    // wraps to index 0, while TYPE_BLOG_PAGE fetches another page unless blogPage
                    // is the last page.
                    if(this.blogList.size()>i+1){
                        onGetNextReturnListener.onGetNextReturn(this.blogList.get(i+1));
                        return;
                    }else if(this.type==TYPE_BLOG_LIST){
                        onGetNextReturnListener.onGetNextReturn(this.blogList.get(0));
                        return;
                    }else if(this.type==TYPE_BLOG_PAGE){
                        //检查是否是最后一页
                        if(this.blogPage.isLastPage()){
                            onGetNextReturnListener.onGetNextReturn(this.blogList.get(0));
                            return;
                        }
                        //加载下一页
                        loadMorePage(new OnLoadMoreReturnListener() {
							@Override
							public void onLoadMore(int actualSize) {
							    // loadMorePage has already appended the new blogs, so the repeated
							    // search no longer finds the current blog last and returns the one
							    // at i+1; an empty page wraps to the first blog instead.
							    if(actualSize>0){
                                    getNextBlog(byUser,onGetNextReturnListener);
                                }else{
                                    onGetNextReturnListener.onGetNextReturn(blogList.get(0));
                                }
							}

							@Override
							public void onError(Throwable e) {

							}
						});
                        return;
                    }

                }
            }
        }
    }

	public int getOrderType() {
		return orderType;
	}

    public BlogQueryParams getParams() {
        return params;
    }

    /**
     * Answers synchronously and never wraps or loads a page: the first blog, an unknown current
     * blog or an empty list all give null.
     */
    public Blog getPrevBlog(boolean byUser) {
        if(this.blogList.size()>0){
            for(int i=0;i<this.blogList.size();i++){
                Blog blog=this.blogList.get(i);
                if(blog.getId().equals(currentBlog.getId())){
                    if(this.orderType==AudioPlayerManager.ORDER_TYPE_LOOP_ONE&&!byUser){
                        return blog;
                    }
                    if(i-1>=0){
                        return this.blogList.get(i-1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first blog whose id equals blogId, or null if there is none.
     */
    public Blog getSelectedBlog(Long blogId) {
        if(this.blogList.size()>0){
            for(int i=0;i<this.blogList.size();i++){
                Blog blog=this.blogList.get(i);
                if(blog.getId().equals(blogId)){
                    return blog;
                }
            }
        }
        return null;
    }

    public int getType() {
		return type;
	}

    public void loadMorePage(final OnLoadMoreReturnListener onLoadMoreReturnListener){
        //设置页数
        int page = 0;
        // Page numbers start at 0: with no page loaded yet the request is for page 0, otherwise
        // for the one after blogPage.getNumber(), e.g. 2 after page 1.
        if(this.blogPage!=null){
            page = this.blogPage.getNumber()+1;
        }

        // The reply arrives asynchronously, so callers learn of it only through the listener; each
        // request asks for AppConstants.PAGE_SIZE items.
        ApiManager.getInstance(this.context).searchBlogPage(page, AppConstants.PAGE_SIZE, this.params, new Subscriber<Page<Blog>>() {
			@Override
			public void onCompleted() {

			}

            @Override
            public void onError(Throwable e) {
                if(onLoadMoreReturnListener!=null){
                    onLoadMoreReturnListener.onError(e);
                }
            }

            @Override
            public void onNext(Page<Blog> result) {
                //保存信息
                blogPage = result;
                blogList.addAll(result.getContent());
                // The listener runs before the task is saved, so any change it makes to this task
                // is included in the save.
                if(onLoadMoreReturnListener!=null){
                    onLoadMoreReturnListener.onLoadMore(result.getContent().size());
                }
                //保存播放列表
                AudioPlayerManager.getInstance(context).savePlayTaskInfo(PlayTaskInfo.this);
            }
        });
    }

    public void setAudioList(List<Audio> audioList) {
		this.audioList = audioList;
	}

	public void setBlogList(List<Blog> blogList) {
		this.blogList = blogList;
	}

    public void setBlogPage(Page<Blog> blogPage) {
        this.blogPage = blogPage;
    }

    public void setCurrentAlbum(Blog currentAlbum) {
		this.currentAlbum = currentAlbum;
	}

	public void setCurrentAudioId(String currentAudioId) {
		this.currentAudioId = currentAudioId;
	}

    /**
     * Saves with the context passed in rather than the stored field, so every change of current
     * blog is saved straight away.
     */
    public void setCurrentBlog(final Context context,Blog currentBlog) {
        this.currentBlog = currentBlog;
        AudioPlayerManager.getInstance(context).savePlayTaskInfo(this);
    }

    public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

    public void setParams(BlogQueryParams params) {
        this.params = params;
    }

    public void setType(int type) {
		this.type = type;
	}

    /**
     * onLoadMore gets the number of blogs appended, which getNextBlog uses to tell an empty page
     * from a filled one.
     */
    public interface OnLoadMoreReturnListener{

        public void onLoadMore(int actualSize);

        public void onError(Throwable e);
    }

    /**
     * A callback is needed because the next blog may be known only after an asynchronous page
     * load.
     */
    public interface OnGetNextReturnListener {
        public void onGetNextReturn(Blog blog);
    }
}
