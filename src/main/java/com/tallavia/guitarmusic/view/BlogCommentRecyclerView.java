/*
 * Hosts a paged comment list for one blog post together with the post's action bar, whose praise,
 * collect, comment, write and voice controls live in the parent view passed to initViews.
 * initViews must run first: it inflates the layout, wires each control to this class's onClick,
 * and adds a list header holding the comment title, a strip of praise avatars and a slot for extra
 * header views. bindBlog then stores the post, fills counters and icons, and loads the avatars and
 * the first comment page through ApiManager. Pull-to-refresh and load-more both go through
 * loadComments, with the loading flag and commentPage deciding which page comes next. Text and
 * voice comments are built as BlogComment objects whose reply target rides in sendTextView's tag;
 * voice audio is uploaded with QiniuUploader first, and a confirmed comment is merged into the
 * comments list.
 */
package com.tallavia.guitarmusic.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogPraiseUserActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.adapter.BlogCommentRecyclerAdapter;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogCollect;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.tallavia.guitarmusic.dialog.AddAudioDialog;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.util.LRecylerViewUtil;
import com.garvorio.base.view.CircleImageView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tallavia.guitarmusic.listener.ReplyCallback;
import app.session.UserSession;
import app.session.QiniuUploader;
import app.media.ChannelChecker;
import app.media.UserHeaderLoader;
import com.tallavia.guitarmusic.constant.AppConstants;
import app.util.display.DensityUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click, refresh, load-more and reply listener, so taps on every wired control,
 * list paging and adapter reply requests all arrive in the methods of this class.
 */
public class BlogCommentRecyclerView extends LinearLayout implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, ReplyCallback {

    public LRecyclerView           recyclerView;
    /**
     * Top-level comments in display order; replies live in each entry's child list. Handed to the
     * adapter in initViews, and each change made here is followed by notifyDataSetChanged on the
     * list's adapter.
     */
    public List<BlogComment>       comments         = new ArrayList<>();
    public BlogCommentRecyclerAdapter adapter;
    /**
     * Running sum of the vertical deltas reported by the list's scroll listener; scrollToComments
     * subtracts it when it computes a smooth-scroll distance.
     */
    public int                     scrollOffset     = 0;
    public TextView                commentTitleView;
    public View                    commentLayout, collectLayout, praiseLayout;
    public ImageView               collectIcon, praiseIcon, praiseShowMoreView;
    public TextView                collectCountView, commentCountView, praiseCountView;
    public View                    writeCommentLayout;
    public EditText                commentEdit;
    public TextView                sendTextView;
    public ProgressBar             sendProgressBar;
    public View                    insertLayout;
    public View                    audioButtonOne, audioButtonTwo;
    public View                    loadingLayout;
    public Blog                    blog;
    /**
     * Id of the bound post, set in bindBlog; used for the praise list, comment pages,
     * un-collecting and the praise-user screen.
     */
    public Long                    blogId;
    /**
     * Most recently received comment page; null means the next loadComments request asks for page
     * 0.
     */
    public Page<BlogComment>       commentPage;
    /**
     * True from the start of loadComments until its onNext or onError runs; onRefresh and
     * onLoadMore return at once while it is set.
     */
    public boolean                 loading;
    public LinearLayout            praiseContainer;
    public HorizontalScrollView    praiseScrollView;
    /**
     * Toggled by the comment button: true after scrolling down to the comments, false after
     * scrolling back to the top.
     */
    public boolean                 commentsExpanded = false;
    public LinearLayout headerContainer;
    /**
     * Told the new collect state only after the server confirms a collect or un-collect; may be
     * null, which is what setBlog passes.
     */
    public CollectChangeListener   collectListener;

    public interface CollectChangeListener {
        void onCollectChanged(boolean collected);
    }

    public BlogCommentRecyclerView(Context context) {
        this(context, null);
    }

    public BlogCommentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates no children; every view field stays null until initViews runs, so it must be called
     * before any other method here.
     */
    public BlogCommentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * headerContainer is only assigned in initViews, so calling this earlier throws a
     * NullPointerException.
     */
    public void addHeaderView(View headerView) {
        headerContainer.addView(headerView);
    }

    /**
     * The action bar and input views are looked up in parent, not in this view, so parent must
     * hold those ids; a missing one leaves a null field and the following setOnClickListener call
     * throws.
     */
    public void initViews(ViewGroup parent) {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_comment_recyclerview, this);

        // When ChannelChecker's test returns true the whole parent is hidden; the lookups below
        // still run so the fields are set.
        if (ChannelChecker.isTencentChannel(getContext())) {
            parent.setVisibility(View.GONE);
        }

        audioButtonOne = parent.findViewById(R.id.addAduio);
        audioButtonOne.setOnClickListener(this);

        audioButtonTwo = parent.findViewById(R.id.addAduio2);
        audioButtonTwo.setOnClickListener(this);

        writeCommentLayout = parent.findViewById(R.id.writeCommentLayout);
        writeCommentLayout.setOnClickListener(this);

        commentLayout = parent.findViewById(R.id.commentLayout);
        commentLayout.setOnClickListener(this);
        collectLayout = parent.findViewById(R.id.collectLayout);
        collectLayout.setOnClickListener(this);
        praiseLayout  = parent.findViewById(R.id.praiseLayout);
        praiseLayout.setOnClickListener(this);

        collectIcon = (ImageView) parent.findViewById(R.id.collectIcon);
        praiseIcon  = (ImageView) parent.findViewById(R.id.praiseIcon);

        collectCountView = (TextView) parent.findViewById(R.id.collectCountTv);
        commentCountView = (TextView) parent.findViewById(R.id.commentCountTv);
        praiseCountView  = (TextView) parent.findViewById(R.id.praiseCountTv);

        sendTextView = (TextView) parent.findViewById(R.id.sendTv);
        sendProgressBar = (ProgressBar) parent.findViewById(R.id.sendProgressBar);
        commentEdit  = (EditText) parent.findViewById(R.id.commentEdit);
        insertLayout = parent.findViewById(R.id.insertLayout);

        sendTextView.setOnClickListener(this);

        // loadingLayout comes from this view's own inflated layout rather than from parent; it is
        // hidden once the first comment request finishes or fails.
        loadingLayout = findViewById(R.id.loadingLayout);

        // 使用带头部的列表，列表与头部一起滚动
        View headView = LayoutInflater.from(getContext()).
                inflate(R.layout.blog_comment_listview_header, null);
        // headView is inflated with no parent and only later attached to the list as a header, so
        // its children are found through headView itself.
        commentTitleView = (TextView) headView.findViewById(R.id.commentTitleTv);
        headerContainer = (LinearLayout) headView.findViewById(R.id.headerViewContainer);

        // 点赞列表
        praiseScrollView = (HorizontalScrollView) headView.findViewById(R.id.praiseScrollView);
        praiseContainer  = (LinearLayout) praiseScrollView.findViewById(R.id.praiseScrollViewLayout);

        praiseShowMoreView = (ImageView) headView.findViewById(R.id.praiseShowMore);
        praiseShowMoreView.setOnClickListener(this);

        recyclerView = (LRecyclerView) findViewById(R.id.listView);
        adapter      = new BlogCommentRecyclerAdapter(getContext(), comments, this);
        // The helper registers this class as refresh and load-more listener; attaching headView as
        // the list header makes the title, praise strip and extra headers scroll together with the
        // comments.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this).addHeaderView(headView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView reports positive dy when the content moves towards its end, so
                // scrollOffset grows as the user scrolls down.
                scrollOffset += dy;
            }
        });

        // Same channel test as above: the comment title and the praise-user row are hidden as
        // well.
        if (ChannelChecker.isTencentChannel(getContext())) {
            commentTitleView.setVisibility(GONE);
            headView.findViewById(R.id.praiseUserLayout).setVisibility(GONE);
        }
    }

    //评论事件监听源的界面 用这种方法管理点赞和评论事件
    @Override
    public void onClick(View view) {

        // Opening the writer clears the reply target kept in the tag, so a plain tap always starts
        // a top-level comment; onReply sets the tag again afterwards.
        if (view == writeCommentLayout) {// 写评论点击事件
            sendTextView.setTag(null);

            if (!UserSession.getInstance(getContext()).ensureLoggedIn())//如果没有登录
                return;

            insertLayout.setVisibility(View.VISIBLE);
            commentEdit .requestFocus();

            InputMethodUtil.setSoftInputShow(getContext(), true, commentEdit);
            return;
        }
        //语音评论按钮
        if (view == audioButtonOne || view == audioButtonTwo) {    // 发送评论

            //没有登录那么不允许评论
            if (!UserSession.getInstance(getContext()).ensureLoggedIn()) {
                return;
            }

            // Voice comments need RECORD_AUDIO; the recording dialog opens only when every
            // requested permission is granted (all is true), and a denial just shows a toast.
            XXPermissions permissionHelper = XXPermissions.with(getContext());
            permissionHelper.permission(Manifest.permission.RECORD_AUDIO);
            permissionHelper.request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> granted, boolean all) {

                    if (all) {

                        InputMethodUtil.setSoftInputShow(getContext(), false, commentEdit);

                        // The context is cast to Activity, so this view must be inflated with an
                        // Activity context or the cast throws ClassCastException.
                        new AddAudioDialog((Activity) getContext(), new AddAudioDialog.AudioRecordListener() {
                            @Override
                            public void onRecordFinished(final String filePath, final Long audioDuration) {

                                final String qiniuFileName = QiniuUploader.generateFileName(filePath, 3);
                                // The loading dialog stays up across both the upload and the
                                // comment request; it is dismissed on upload failure, on request
                                // error or in the request's onCompleted.
                                LoadingDialog.getInstance(getContext()).setMsg("正在发送...").show();
                                // The audio file is uploaded first under the generated key; only
                                // after the upload reports success is the comment posted, carrying
                                // that key as its content.
                                QiniuUploader.getInstance(getContext()).upload(filePath, qiniuFileName, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo result, JSONObject resp) {

                                        // A null ResponseInfo takes the same branch as a
                                        // successful upload, so the comment is still posted.
                                        if (result == null || result.isOK()) {
                                            BlogComment comment = new BlogComment();
                                            comment.setBlogId(blog.getId());

                                            // The reply target comes from sendTextView's tag, set
                                            // by onReply. Replying to top-level comment 7 gives
                                            // replyCommentId 7 and toCommentId 7; replying to
                                            // comment 12 whose toCommentId is 7 gives
                                            // replyCommentId 12 and toCommentId 7, so every reply
                                            // hangs under one top-level thread.
                                            BlogComment replyBlogComment = (BlogComment) sendTextView.getTag();
                                            if (replyBlogComment != null) {
                                                comment.setReplyCommentId(replyBlogComment.getId());
                                                if (replyBlogComment.getToCommentId() == null) {
                                                    comment.setToCommentId(replyBlogComment.getId());
                                                } else {
                                                    comment.setToCommentId(replyBlogComment.getToCommentId());
                                                }
                                            }

                                            List<BlogItem> items = new ArrayList<>();
                                            BlogItem item = new BlogItem();
                                            // The single audio item carries T 3, the upload key as
                                            // C and the recorded duration as L, narrowed to int by
                                            // intValue.
                                            item.setT(3);
                                            item.setC(qiniuFileName);
                                            item.setL(audioDuration.intValue());
                                            items.add(item);
                                            comment.setItems(items);

                                            //调用接口将消息存到服务器
                                            ApiManager.getInstance(getContext()).createBlogComments(comment, new Subscriber<BlogComment>() {
                                                @Override
                                                public void onCompleted() {
                                                    LoadingDialog.getInstance(getContext()).dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    LoadingDialog.getInstance(getContext()).dismiss();
                                                    Toast.makeText(getContext(), "发送失败！", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onNext(BlogComment blogComment) {
                                                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();

                                                    // A comment without toCommentId is a new thread and
                                                    // goes to the top; a reply is appended to the child
                                                    // list of the loaded top-level comment with that id,
                                                    // and stays hidden if that thread is not in the
                                                    // loaded pages.
                                                    if (blogComment.getToCommentId() == null) {
                                                        comments.add(0, blogComment);
                                                    } else {
                                                        for (BlogComment tmp : comments) {
                                                            if (tmp.getId().longValue() == blogComment.getToCommentId().longValue()) {
                                                                tmp.getChildCommentList().add(blogComment);
                                                            }
                                                        }
                                                    }

                                                    //刷新消息
                                                    recyclerView.getAdapter().notifyDataSetChanged();

                                                    InputMethodUtil.setSoftInputShow(getContext(), false, commentEdit);
                                                }
                                            });

                                        } else {
                                            LoadingDialog.getInstance(getContext()).dismiss();
                                            // result is non-null here, since the null case took
                                            // the success branch.
                                            Toast.makeText(getContext(), "上传失败：" + result.error, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                    }
                                });
                            }
                        }).show();
                    }
                }
                @Override
                public void onDenied(List<String> denied, boolean never) {
                    // Called for any denial, including a permanent one where never is true; the
                    // user only gets a toast.
                    Toast.makeText(getContext(), "请打开录音权限，才可以发语音", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        //发送文字消息的按钮 点击之后向服务器发送信息
        if (view == sendTextView) {    // 发送评论
            //空的内容就不发
            if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                Toast.makeText(getContext(), "请输入评论内容", Toast.LENGTH_LONG).show();
                return;
            }

            BlogComment comment = new BlogComment();
            comment.setBlogId(blog.getId());

            //tag不为空时表示回复的是某条评论
            final BlogComment replyBlogComment = (BlogComment) sendTextView.getTag();
            if (replyBlogComment != null) {
                comment.setReplyCommentId(replyBlogComment.getId());
                // toCommentId points at the thread's top-level comment: the target's own id if it
                // has no toCommentId, otherwise the target's toCommentId.
                if (replyBlogComment.getToCommentId() == null) {
                    comment.setToCommentId(replyBlogComment.getId());
                } else {
                    comment.setToCommentId(replyBlogComment.getToCommentId());
                }
            }

            List<BlogItem> items = new ArrayList<>();
            BlogItem item = new BlogItem();
            // A text comment is one item with T 0 and the raw input as C, with no L set.
            item.setT(0);
            item.setC(commentEdit.getText().toString());
            items.add(item);
            comment.setItems(items);

            //调用接口把这条消息发送到服务器
            sendProgressBar.setVisibility(View.VISIBLE);
            // The progress bar shown before the call is hidden in onNext or onError; onCompleted
            // does nothing here.
            ApiManager.getInstance(getContext()).createBlogComments(comment, new Subscriber<BlogComment>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    sendProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "评论失败！", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(BlogComment blogComment) {
                    sendProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();

                    // Same merge rule as the voice path: new threads go first, replies join the
                    // child list of the matching loaded thread.
                    if (blogComment.getToCommentId() == null) {
                        comments.add(0, blogComment);
                    } else {
                        for (BlogComment comment : comments) {
                            if (comment.getId().longValue() == blogComment.getToCommentId().longValue()) {
                                comment.getChildCommentList().add(blogComment);
                            }
                        }
                    }

                    // Only the in-memory reply count of the comment being answered is raised; the
                    // adapter picks it up on the refresh below.
                    if (replyBlogComment != null) {
                        replyBlogComment.setReplyCount(replyBlogComment.getReplyCount() + 1);
                    }

                    //刷新消息
                    recyclerView.getAdapter().notifyDataSetChanged();

                    //隐藏键盘
                    InputMethodUtil.setSoftInputShow(getContext(), false, commentEdit);
                    // Clearing the text and hiding the input row happen only on success, so a
                    // failed send keeps the typed text in place.
                    commentEdit.setText("");
                    insertLayout.setVisibility(View.GONE); // 隐藏插入内容的布局

                }
            });

            return;
        }

        //评论按钮，在评论区与顶部之间切换
        if (view == commentLayout) {
            // The first tap scrolls smoothly to the comment title and sets the flag; the next
            // scrolls back to position 0 and clears it.
            if (commentsExpanded) {
                scrollToComments(false);
                commentsExpanded = false;
            } else {
                commentsExpanded = true;
                scrollToComments(true);
            }
            return;
        }



        //顶部点赞事件
        if (view == praiseLayout) {
            //未获取到信息
            if (blog == null)
                return;
            //点过赞了
            if (blog.getPraised() == null || blog.getPraised())
                return;
            //没有登录无法点赞
            if (!UserSession.getInstance(getContext()).ensureLoggedIn())
                return;

            // A null getPraised() was treated like already praised above, so taps are ignored
            // until the state is known. The praise shows at once: count, icon and clickability
            // change before the request, and only onError undoes them.
            BlogPraise praise = new BlogPraise();
            praise.setBlogId(blog.getId());
            //赞的个数++
            blog.setPraiseCount(blog.getPraiseCount() + 1);
            praiseCountView.setText(blog.getPraiseCount() + "");
            praiseIcon.setImageResource(R.drawable.blog_detail_praise_click);
            praiseLayout.setClickable(false); // 按钮失效，不可点击

            //上传给服务器 点赞消息
            ApiManager.getInstance(getContext()).createBlogPraise(praise, new Subscriber<BlogPraise>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // not stored: the count, icon and button go back
                    blog.setPraiseCount(blog.getPraiseCount() - 1);
                    praiseCountView.setText(blog.getPraiseCount() + "");
                    praiseIcon.setImageResource(R.drawable.blog_detail_praise);
                    praiseLayout.setClickable(true);
                }

                // Nothing happens on success and the button stays unclickable, so no second praise
                // can be sent from this view.
                @Override
                public void onNext(BlogPraise blogPraise) {
                }
            });

            return ;
        }

        //收藏事件
        if (view == collectLayout) {
            //未获取到信息直接返回
            if (blog == null)
                return;
            //没有登录无法收藏
            if (!UserSession.getInstance(getContext()).ensureLoggedIn())
                return;

            //收藏过了再次点击取消收藏
            if (blog.getCollected() != null && blog.getCollected()) {
                //取消收藏
                collectLayout.setClickable(false);
                // Un-collecting sends blogId and disables the button until onCompleted or onError;
                // the flag, count and icon change only in onNext, after the server confirms.
                ApiManager.getInstance(getContext()).cancelBlogCollect(blogId, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        collectLayout.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                        collectLayout.setClickable(true);
                    }

                    @Override
                    public void onNext(String s) {
                        blog.setCollected(false);
                        // Example: a count of 5 becomes 4, then updateCollectState redraws icon
                        // and number and the listener receives false.
                        blog.setCollectCount(blog.getCollectCount() - 1);
                        updateCollectState(blog);
                        if (collectListener != null) {
                            collectListener.onCollectChanged(false);
                        }
                    }
                });
            } else {

                // Collecting mirrors the un-collect path: the button is disabled for the request,
                // and the flag and count rise only in onNext.
                BlogCollect collect = new BlogCollect();
                collect.setBlogId(blog.getId());

                // This writes the unchanged current count; the raised number appears through
                // updateCollectState after success.
                collectCountView.setText(blog.getCollectCount() + "");

                collectLayout.setClickable(false);

                ApiManager.getInstance(getContext()).createBlogCollect(collect, new Subscriber<BlogCollect>() {
                    @Override
                    public void onCompleted() {

                        collectLayout.setClickable(true);

                    }

                    @Override
                    public void onError(Throwable e) {
                        collectLayout.setClickable(true);
                    }

                    @Override
                    public void onNext(BlogCollect collect) {
                        blog.setCollected(true);
                        blog.setCollectCount(blog.getCollectCount() + 1);
                        updateCollectState(blog);
                        if (collectListener != null) {
                            collectListener.onCollectChanged(true);
                        }
                    }
                });
            }

            return;
        }

        // Opens the full praise-user list for this post, passing blogId under the "blogId" extra.
        if (view == praiseShowMoreView) {

            Intent intent = new Intent(getContext(), BlogPraiseUserActivity.class);
            intent.putExtra("blogId", blogId);
            getContext().startActivity(intent);
        }
    }

    //滚动到评论列表位置
    public void scrollToComments(boolean smoothScroll) {

        // The title lives in the list header, so it is searched through the list; if it is not in
        // the list's view tree at that moment, nothing scrolls.
        View commentView = recyclerView.findViewById(R.id.commentTitleTv);
        if (commentView == null)//跳转失败
            return;

        // Smooth mode scrolls by the title's top minus scrollOffset; with a top of 400 and
        // scrollOffset 0 the list moves 400 pixels. Otherwise the list smooth-scrolls back to its
        // first position.
        if (smoothScroll)//平缓滑动
            recyclerView.smoothScrollBy(0, commentView.getTop() - this.scrollOffset);
        else //移动到指定位置
            recyclerView.smoothScrollToPosition(0);
    }

    //刷新收藏图标和收藏数
    public void updateCollectState(Blog blog) {
        // With no known collect state, neither the icon nor the count is touched.
        if (blog.getCollected() == null) {
            return;
        }

        if (blog.getCollected()) {
            collectIcon.setImageResource(R.drawable.story_play_like_click);
            // The icon's tag mirrors the state as "1" or "0" next to the drawable.
            collectIcon.setTag("1");
        } else {
            collectIcon.setImageResource(R.drawable.blog_detail_collect);
            collectIcon.setTag("0");
        }

        collectCountView.setText(blog.getCollectCount() + "");
    }

    /**
     * Binds the post with no collect listener.
     */
    public void setBlog(Blog b) {
        bindBlog(b, null);
    }

    /**
     * Needs initViews first and a non-null blog. Replaces the bound post, listener and counters;
     * when ChannelChecker's test returns false it also reloads the praise strip and the first
     * comment page.
     */
    public void bindBlog(Blog blog, CollectChangeListener collectListener) {
        this.blogId = blog.getId();
        this.blog   = blog;
        this.collectListener = collectListener;

        commentTitleView.setText("全部评论（" + blog.getCommentCount() + "）");

        if (!ChannelChecker.isTencentChannel(getContext())) {
            //加载点赞列表
            loadPraiseUsers();
            //加载评论
            loadComments(true, true);
        }

        commentCountView.setText(blog.getCommentCount() + "");
        praiseCountView .setText(blog.getPraiseCount() + "");
        // Only an explicit TRUE shows the praised icon; null and false both show the plain one.
        praiseIcon.setImageResource(Boolean.TRUE.equals(blog.getPraised()) ? R.drawable.blog_detail_praise_click : R.drawable.blog_detail_praise);
        //刷新收藏的状态
        updateCollectState(blog);
    }

    public final void loadPraiseUsers() {
        // Old avatars are removed first, so rebinding does not stack a second row next to the
        // first.
        praiseContainer.removeAllViews();

        //获取点赞列表
        ApiManager.getInstance(getContext()).getBlogPraiseList(blogId, 0, 8, new Subscriber<Page<BlogPraise>>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(Page<BlogPraise> praisePage) {

                if (praisePage.getContent().size() > 0) {
                    for (final BlogPraise praise : praisePage.getContent()) {

                        // Each avatar is a CircleImageView 30dp square with 5dp on each side,
                        // vertically centred in the strip; tapping it opens PersonalActivity with
                        // that praise's user id.
                        ImageView img = new CircleImageView(getContext());
                        int imgWidth = DensityUtil.dp2px(getContext(), 30.0F);
                        int imgMargin = DensityUtil.dp2px(getContext(), 5.0F);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                        lp.leftMargin = imgMargin;
                        lp.rightMargin = imgMargin;
                        lp.gravity = Gravity.CENTER_VERTICAL;

                        praiseContainer.addView(img, lp);

                        UserHeaderLoader.loadUserHeader(getContext(), praise.getUser(), img);

                        img.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), PersonalActivity.class);
                                intent.putExtra("userId", praise.getUserId().longValue());
                                getContext().startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    // 加载评论
    public final void loadComments(final boolean isRefresh, final boolean scrollToBottom) {

        // This flag blocks onRefresh and onLoadMore while a load runs; onNext and onError clear it.
        loading = true;
        //下拉刷新
        if (isRefresh) {
            commentPage = null;
        }

        // Page numbers start at 0: after a refresh the request asks for page 0, and once page 2
        // has arrived (getNumber is 2) the next load asks for page 3.
        final int page = (commentPage == null) ? 0 : (commentPage.getNumber() + 1);

        // The request runs on the io scheduler and its callbacks on the main thread, so the list
        // and views below are touched only on the UI thread.
        ApiManager.getInstance(getContext()).getApiManagerService().getBlogComments(page, AppConstants.PAGE_SIZE, blogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Page<BlogComment>>() {
                    @Override
                    public void onCompleted() {
                        // On success onCompleted follows onNext and hides the first-load
                        // indicator; onError hides it itself.
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingLayout.setVisibility(View.GONE);
                        // refreshComplete runs on failure too, so the pull or load-more spinner
                        // stops.
                        recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                        loading = false;
                        Log.e("BlogCommentView", "onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Page<BlogComment> p) {

                        // Passing the total element count lets the list decide whether more pages
                        // remain.
                        recyclerView.refreshComplete(AppConstants.PAGE_SIZE, p.getTotalElements());

                        // After a refresh commentPage is null here, so old comments are dropped
                        // before page 0 is added; later pages are appended after the ones already
                        // shown.
                        if (commentPage == null) {
                            comments.clear();
                        }

                        commentPage = p;

                        if (isRefresh) {
                            comments.clear();
                        }

                        comments.addAll(p.getContent());
                        recyclerView.getAdapter().notifyDataSetChanged();

                        loading = false;
                    }
                });
    }

    //刷新 下拉刷新
    @Override
    public void onRefresh() {
        // A pull that arrives while a page is loading is dropped.
        if (loading) // 是否正在加载
            return;
        // Clearing the no-more state lets load-more fire again after a refresh restarts from page
        // 0.
        recyclerView.setNoMore(false);

        loadComments(true, false);
    }
    //上拉加载更多
    @Override
    public void onLoadMore() {
        if (loading)
            return;
        // When the last received page is marked last, the footer switches to no-more and no
        // request is made; before any page arrives commentPage is null and the request goes ahead.
        if (commentPage != null && commentPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }

        recyclerView.setNoMore(false);

        loadComments(false, false);
    }

    @Override
    public void onReply(BlogComment replyComment) {
        // onClick clears sendTextView's tag, so the reply target must be set after it; the hint
        // names the user being answered and the old text is cleared.
        onClick(writeCommentLayout);
        commentEdit.setText("");
        commentEdit.setHint("回复：" + replyComment.getUser().getName());
        sendTextView.setTag(replyComment);
    }
}
