/*
 * Shows a sound list (音单) page: a header with title, description, play count, cover and blurred
 * background, above tabs and a ViewPager whose pages come from AlbumPagerAdapter. onCreate reads
 * either a serialized Blog or just its id from the Intent. With a Blog it draws at once and then
 * refreshes quietly; with only an id it shows a loading dialog while loadBlogDetail fetches the
 * Blog. showBlog builds the adapter on its first call only, guarded by loaded, and later calls
 * only pass the new Blog to the detail page. Selecting a page asks the adapter to load it.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.AlbumPagerAdapter;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.BlurImageUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;

import app.media.ChannelChecker;

import rx.Subscriber;

/**
 * 音单
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * 音单的id
     */
    public Long blogId;

    /**
     * 音单的对象，如果直接传递对象，就把id给省略了
     */
    public Blog blog;

    public ImageView bgImage;

    /**
     * Becomes true once showBlog has created pagerAdapter; later showBlog calls reuse that adapter
     * instead of rebuilding the tabs.
     */
    public boolean loaded;

    public XTabLayout tabLayout;
    public ViewPager viewPager;

    public AlbumPagerAdapter pagerAdapter;

    public View playAllButton;
    public ImageView coverImage;
    public TextView titleText;
    public TextView descriptionText;
    public TextView playCountText;

    public View backImageView;

    /**
     * Passing the whole Blog lets the page render before any network answer; onCreate then takes
     * blogId from this object.
     */
    public static void startWithBlog(Context context, Blog blog) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("blog", blog);
        context.startActivity(intent);
    }

    /**
     * Only the id travels, so onCreate finds no Blog and fetches it behind a loading dialog.
     */
    public static void startWithBlogId(Context context, Long blogId) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("blogId", blogId);
        context.startActivity(intent);
    }


    public final void loadBlogDetail(boolean showDialog){

        if(showDialog){
            LoadingDialog.getInstance(this).show();
        }
        // onNext stores the fetched Blog and renders it again; the dialog is dismissed on both
        // completion and error, whether or not it was shown.
        ApiManager.getInstance(this).getBlogDetail(blogId, new Subscriber<Blog>() {
            @Override
            public void onNext(Blog blog) {
                AlbumActivity.this.blog = blog;
                showBlog(blog);
            }

            @Override
            public void onCompleted() {
                LoadingDialog.getInstance(AlbumActivity.this).dismiss();
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.getInstance(AlbumActivity.this).dismiss();
                ApiHandleUtil.httpException(e, AlbumActivity.this,true);
            }
        });


    }


    public final void showBlog(Blog blog){

        titleText.setText(blog.getTitle());
        descriptionText.setText(blog.getContent());

        playCountText.setText(blog.getViewCount()+"");

        // The button is only ever made visible here, so a list with zero children keeps whatever
        // visibility the layout gives it.
        if(blog.getChildCount()>0){
            playAllButton.setVisibility(View.VISIBLE);
        }
        ImageHelper.getInstance(this).disPlayQiniuImageWithImageStyle(blog.getCoverAvailable(), coverImage, "center400.jpg");
        loadBackgroundImage(blog.getCover());

        // Example: started with a Blog, onCreate's showBlog takes this branch and sets loaded;
        // when the refresh arrives, the second call goes to the else branch and only updates the
        // detail view.
        if(!loaded){
            pagerAdapter = new AlbumPagerAdapter(AlbumActivity.this, blog,blog.getChildCount(),
                    (ViewGroup) findViewById(R.id.commentOptionLayout));
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager);
            // Page 0 is loaded explicitly because setCurrentItem(0) on a pager already at 0 does
            // not call onPageSelected; page 1 is preloaded unless the channel check is true.
            pagerAdapter.loadPage(0);
            if(!ChannelChecker.isTencentChannel(this)){
                pagerAdapter.loadPage(1);
            }
            viewPager.setCurrentItem(0);

            loaded = true;
        }else{
            // Skipped under the same channel check that kept page 1 from being preloaded.
            if(!ChannelChecker.isTencentChannel(this)){
                pagerAdapter.getDetailView().setBlog(blog);
            }
        }

    }


    /**
     * 设置背景图片
     */
    public void loadBackgroundImage(String imgUrl){

        // A null or empty cover leaves the current background untouched.
        if(TextUtils.isEmpty(imgUrl)){
            return;
        }
        final String url;
        // Full URLs are used as they are; a bare key gets the file base URL in front and a suffix
        // behind, so key "a/b" becomes base + "a/b-complete60.jpg".
        if (imgUrl.startsWith("http")) {
            url = imgUrl;
        } else {
            url = ConstantManager.getInstance().getQiniuFileBaseUrl() + imgUrl + "-complete60.jpg";
        }

        // Download and blur run on a new thread; only setImageBitmap is posted back with
        // runOnUiThread, since views may only be changed on the UI thread. Any exception from
        // blurring is swallowed and the background stays as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitMBitmap = BlurImageUtil.getBitMBitmap(url);
                if (bitMBitmap != null) {
                    try {
                        final Bitmap bitmap = BlurImageUtil.blurBitmap(AlbumActivity.this, bitMBitmap, 18);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bgImage.setImageBitmap(bitmap);
                            }
                        });
                    }catch(Exception e){
                    }
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by identity of the clicked view; both views get this listener in onCreate.
        if(v==backImageView){
            finish();
        }else if(v==playAllButton){
            pagerAdapter.playAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        backImageView = findViewById(R.id.backImage);
        backImageView.setOnClickListener(this);
        coverImage = (ImageView)findViewById(R.id.coverImg);
        bgImage = (ImageView)findViewById(R.id.bgImage);
        titleText = (TextView)findViewById(R.id.titleTv);
        descriptionText = (TextView)findViewById(R.id.descriptionTv);
        playCountText = (TextView)findViewById(R.id.playCountTv);
        playAllButton = findViewById(R.id.playAllBtn);
        playAllButton.setOnClickListener(this);
        tabLayout = (XTabLayout)findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected tab asks the adapter to load its page.
                pagerAdapter.loadPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Defaults to -1 when no id extra exists; overwritten by the Blog's own id when a Blog was
        // passed.
        blogId = getIntent().getLongExtra("blogId",-1L);
        blog = (Blog)getIntent().getSerializableExtra("blog");
        if(blog!=null){
            blogId = blog.getId();
            showBlog(blog);
            loadBlogDetail(false);
        }else{
            loadBlogDetail(true);
        }

        // Hides the comment bar on this channel; the same layout is still handed to the adapter in
        // showBlog.
        if(ChannelChecker.isTencentChannel(this)){
            findViewById(R.id.commentOptionLayout).setVisibility(View.GONE);
        }
    }
}
