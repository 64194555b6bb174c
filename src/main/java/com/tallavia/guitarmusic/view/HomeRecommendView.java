/*
 * Builds the home page's recommend tab from a HomePageData given at construction. The tab is a
 * list whose header holds an auto-scrolling banner carousel and one block per zone of stories,
 * laid out in rows of two or three. Views are built lazily on the first refresh call, guarded by
 * initialized. A daemon Timer advances the banner pager every five seconds on the UI thread, and
 * touches, window detach and reattach stop or restart it through bannerTimer. Taps on banners and
 * stories start the matching activity and, for stories, the audio player.
 */
package com.tallavia.guitarmusic.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.activity.WebViewActivity;
import com.tallavia.guitarmusic.adapter.HomePagerAdapter;
import com.tallavia.guitarmusic.adapter.StoryItemHolder2;
import com.tallavia.guitarmusic.adapter.StoryItemHolder3;
import com.tallavia.guitarmusic.adapter.StoryListAdapter1;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Banner;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.HomePageData;
import com.tallavia.guitarmusic.bean.HomePageZone;
import com.tallavia.guitarmusic.bean.Identity;
import com.tallavia.guitarmusic.core.BannerType;
import com.tallavia.guitarmusic.core.BlogType;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.LRecylerViewUtil;
import com.garvorio.base.view.MyPageIndicator;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.tallavia.guitarmusic.listener.BlogClickListener;
import app.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Built in code together with its data; nothing is inflated until refresh runs.
 */
public class HomeRecommendView extends LinearLayout implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, HomePagerAdapter.RefreshListener {


    public StoryListAdapter1 adapter;
    public HomePageData homePageData;
    public LRecyclerView recyclerView;
    // banner
    public ViewPager bannerPager;
    public MyPageIndicator bannerPageIndicator;
    public LinearLayout zonesLayout;
    /**
     * Holds four views per banner, reused by the pager through position modulo size.
     */
    public List<ImageView> bannerViews = new ArrayList<>();
    /**
     * Set to null each time it is cancelled; onAttachedToWindow reads null as a stopped carousel.
     */
    public Timer bannerTimer;
    public TimerTask bannerTask;
    public boolean initialized = false;

    public HomeRecommendView(Context context, HomePageData homePageData) {
        super(context);
        this.homePageData = homePageData;
    }


    @Override
    public void refresh() {
        // Only the first call builds the views; later calls change nothing, so data passed at
        // construction is never re-read.
        if (!initialized) {
            initViews();
            initialized = true;
        }
    }

    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the layout's content directly to this view.
        View contentView = inflater.inflate(R.layout.story_pager_recommend_view, this);
        recyclerView = (LRecyclerView) contentView.findViewById(R.id.recyclerView);
        // Inflated without a parent because the list adds it as its header below.
        View headerView = inflater.inflate(R.layout.home_recommend_header, null);

        List<Blog> list = new ArrayList<>();
        // The adapter gets a fresh empty list that nothing else keeps, so the tab's content lives
        // in the header.
        adapter = new StoryListAdapter1(getContext(), list, null,true);

        LRecyclerViewAdapter lRecyclerViewAdapter = LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, null);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        lRecyclerViewAdapter.addHeaderView(headerView);

        bannerPager = (ViewPager) headerView.findViewById(R.id.bannerPager);
        bannerPageIndicator = (MyPageIndicator) headerView.findViewById(R.id.bannerPageIndicator);
        zonesLayout = (LinearLayout) headerView.findViewById(R.id.zonesLayout);

        // Both calls need the header views looked up above.
        initBanners();

        initZones();
    }


    public final void initBanners() {
        final List<Banner> banners = new ArrayList<>();
        // Example: three banners give a list of six here and twelve views from the loop, each
        // banner appearing four times. Even one banner yields four views, more than the pager
        // keeps live at once (its page and one neighbour on each side by default).
        banners.addAll(homePageData.getBanners());
        banners.addAll(homePageData.getBanners());
        int count = banners.size();
        for (int i = 0; i < count * 2; i++) {
            final Banner banner;
            // i runs to twice the list size and indices from count on wrap back, so with count 6,
            // i = 8 takes entry 2.
            if (i >= count) {
                banner = banners.get(i - count);
            } else {
                banner = banners.get(i);
            }
            RoundedImageView bannerImage = new RoundedImageView(getContext());
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            String imageUrl = null;
            // An absolute http(s) path is used as is, a relative one is joined to the configured
            // file base URL with the sized suffix, and no path leaves the URL null.
            if (banner.getImagePath() != null) {
                imageUrl = banner.getImagePath().startsWith("http") ? banner.getImagePath() : ConstantManager.getInstance().
                        getQiniuFileBaseUrl() + banner.getImagePath() + "-complete2000.jpg";
            }
            ImageHelper.getInstance(getContext()).displayNetImage(imageUrl, bannerImage);
            bannerViews.add(bannerImage);
            bannerImage.setCornerRadiusDimen(R.dimen.dimen_10dp);
            bannerImage.setTileModeX(Shader.TileMode.CLAMP);
            bannerImage.setTileModeY(Shader.TileMode.CLAMP);
            bannerImage.setPadding(CommonUtil.dip2px(getContext(), 18), 0, CommonUtil.dip2px(getContext(), 18), 0);
            bannerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener holds its own final banner, so all copies of one banner open
                    // the same target.
                    if (banner.getType() == BannerType.BLOG) {
                        Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                        intent.putExtra("blogId", banner.getTargetId().longValue());
                        getContext().startActivity(intent);
                    } else if (banner.getType() == BannerType.LINK) {
                        // Any exception while opening the link is dropped and the tap does
                        // nothing.
                        try {
                            WebViewActivity.start(getContext(), banner.getHref(), banner.getTitle());
                        } catch (Exception e) {

                        }
                    } else if (banner.getType() == BannerType.ALBUM) {
                        AlbumActivity.startWithBlogId(getContext(), banner.getTargetId());
                    } else if (banner.getType() == BannerType.STORY) {
                        StoryPlayActivity.startWithBlogId(getContext(), banner.getTargetId(), true, false);
                    }
                }
            });
        }

        bannerPager.setAdapter(new BannerPagerAdapter());
        // The indicator is given the real banner count, not the size of bannerViews.
        bannerPageIndicator.init(bannerPager, homePageData.getBanners().size(), DensityUtil.dp2px(getContext(), 7), DensityUtil.dp2px(getContext(), 5),
                R.drawable.shape_pageindicator_light, R.drawable.shape_pageindicator_gray);
        startAutoScroll();
        // 监听手指轻触banner的事件，手指按压时不自动滑动，离开自动滑动
        bannerPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch other than lifting the finger (or the list taking the gesture) stops
                // the timer; either end starts a new one. Returning false lets the pager still
                // handle the swipe.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { //重新启动自动滚动
                    startAutoScroll();
                } else if (bannerTimer != null) { //停止自动滚动
                    bannerTimer.cancel();
                    bannerTimer = null;
                }
                return false;
            }
        });
    }

    public class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Endless count, none without banners. Positions are mapped onto the views by modulo.
            return bannerViews.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same slot instantiateItem filled for this position.
            container.removeView(bannerViews.get(position % bannerViews.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: with twelve views, position 25 shows view 1.
            ImageView view = bannerViews.get(position % bannerViews.size());
            //如果View已经在之前添加到了一个父组件，则必须先remove掉
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }
    }

    public final void initZones() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final HomePageZone zone : homePageData.getZones()) {
            // Zones without stories get no block at all.
            if (zone.getStories().size() == 0) {
                continue;
            }
            BlogClickListener blogClickListener = new BlogClickListener() {
                @Override
                public void onBlogClick(Blog blog) {
                    // Albums open their album page. Stories open the player and either resume the
                    // blog already loaded or start the zone's whole story list at the tapped one.
                    // Other blogs open the detail page.
                    if (blog.getBeAlbum()) {
                        AlbumActivity.startWithBlog(getContext(), blog);
                    } else {
                        if (blog.getType() == BlogType.STORY) {
                            StoryPlayActivity.startWithBlog(getContext(), blog, false);
                            Identity identity = AudioPlayerManager.getInstance(getContext()).getCurrentBlog();
                            if (identity != null && identity.getId().equals(blog.getId())) {
                                AudioPlayerManager.getInstance(getContext()).resumeCurrentBlog();
                            } else {
                                AudioPlayerManager.getInstance(getContext()).playBlogList(zone.getStories(), blog.getId());
                            }
                        } else {
                            BlogDetailActivity.startWithBlogId(getContext(), blog.getId());
                        }
                    }
                }
            };

            ViewGroup zoneView = (ViewGroup) inflater.inflate(R.layout.home_recommend_zone, null);
            zonesLayout.addView(zoneView);
            LinearLayout zoneLayout = (LinearLayout) zoneView.findViewById(R.id.zoneLayout);
            TextView zoneTitleTv = (TextView) zoneView.findViewById(R.id.zoneTitleTv);
            zoneTitleTv.setText(zone.getTitle());

            // Rows of two: num rounds up, so five stories make three rows and the last row's
            // second slot is null.
            if (zone.getColumnCount() == 2) {
                int num;
                if (zone.getStories().size() % 2 == 0) {
                    num = zone.getStories().size() / 2;
                } else {
                    num = zone.getStories().size() / 2 + 1;
                }
                for (int i = 0; i < num; i++) {
                    Blog blog1 = zone.getStories().get(i * 2);
                    Blog blog2 = zone.getStories().size() > i * 2 + 1 ? zone.getStories().get(i * 2 + 1) : null;

                    View itemView = inflater.inflate(R.layout.story_list_item2, null);
                    StoryItemHolder2 holder = new StoryItemHolder2(itemView, getContext());
                    holder.bind(blog1, blog2, blogClickListener);
                    zoneLayout.addView(itemView);
                }
            }
            // Rows of three, rounded up the same way: seven stories make three rows, the last with
            // only its first slot filled. A zone with any other column count shows its title and
            // no rows.
            if (zone.getColumnCount() == 3) {
                int num;
                if (zone.getStories().size() % 3 == 0) {
                    num = zone.getStories().size() / 3;
                } else {
                    num = zone.getStories().size() / 3 + 1;
                }
                for (int i = 0; i < num; i++) {
                    Blog blog1 = zone.getStories().get(i * 3);
                    Blog blog2 = zone.getStories().size() > i * 3 + 1 ? zone.getStories().get(i * 3 + 1) : null;
                    Blog blog3 = zone.getStories().size() > i * 3 + 2 ? zone.getStories().get(i * 3 + 2) : null;

                    View itemView = inflater.inflate(R.layout.story_list_item3, null);
                    StoryItemHolder3 holder = new StoryItemHolder3(itemView, getContext());
                    holder.bind(blog1, blog2, blog3, blogClickListener);
                    zoneLayout.addView(itemView);
                }
            }
        }
    }

    // 启动自动滚动
    public final void startAutoScroll() {
        bannerTimer = new Timer(true); // 将Timer设置为守护线程
        bannerTask = new TimerTask() {
            @Override
            public void run() {
                // The cast needs this view to have been built with an Activity context.
                Activity activity = (Activity) getContext();
                if (activity != null)
                    activity.runOnUiThread(new Runnable() { // UI thread
                        @Override
                        public void run() {
                            // Always steps forward; with an endless count there is no last page to
                            // wrap from.
                            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                        }
                    });
            }
        };
        bannerTimer.schedule(bannerTask, 5 * 1000, 5 * 1000); // 延时5秒， 每隔5秒发送一次通知
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shown again (the home pager adds this page back): the carousel moves on again.
        if (initialized && bannerTimer == null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off screen or its activity gone: the timer no longer posts pages nor holds the activity.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {

    }
}
