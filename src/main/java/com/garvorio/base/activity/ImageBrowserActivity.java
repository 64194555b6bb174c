/*
 * Builds its whole view tree in code: a black FrameLayout holding a ViewPager, a top title and a
 * bottom index label. The adapter and the label both read the urls list loaded once from the
 * intent, and every page change updates the label through showIndex.
 */
package com.garvorio.base.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.garvorio.base.util.CommonUtil;

import java.util.ArrayList;

/**
 * Full-screen image browser opened by PhotoviewUtil.startImageBrower: swipe through the images,
 * title at the top, "n/total" at the bottom, a tap on an image closes it.
 */
public class ImageBrowserActivity extends Activity {

    /**
     * Intent extra keys: an int start index, a string ArrayList of image URLs and an optional
     * title.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_TITLE = "title";

    private ArrayList<String> urls;
    private TextView indexTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A missing list becomes empty, so later urls.size() calls never see null and the pager
        // shows zero pages.
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        String title = getIntent().getStringExtra(EXTRA_TITLE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager viewPager = new ViewPager(this);
        // The pager is added first so the later title and index views draw above it.
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = CommonUtil.dip2px(this, 16);
        TextView titleTv = new TextView(this);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTv.setSingleLine(true);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(padding, padding, padding, padding);
        titleTv.setText(title == null ? "" : title);
        root.addView(titleTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        indexTv = new TextView(this);
        indexTv.setTextColor(Color.WHITE);
        indexTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        indexTv.setPadding(padding, padding, padding, padding);
        root.addView(indexTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        setContentView(root);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Out-of-range starts fall back to the first image; for example, position 5 with 3 URLs
        // shows "1/3".
        if (position < 0 || position >= urls.size()) {
            position = 0;
        }
        // false jumps to the page without the swipe animation.
        viewPager.setCurrentItem(position, false);
        // Called directly because for position 0 the pager sees no change and fires no
        // onPageSelected.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Labels are one-based: position 2 of 5 images reads "3/5"; an empty list shows nothing.
        indexTv.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    /**
     * Reads the urls field on each call, so the page count always matches that list.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own ImageView, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh ImageView for every page; tapping it finishes the activity.
            ImageView imageView = new ImageView(ImageBrowserActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide loads the URL asynchronously and, being bound to this activity, follows its
            // lifecycle.
            Glide.with(ImageBrowserActivity.this).load(urls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the pager drop pages that move outside its offscreen limit.
            container.removeView((View) object);
        }
    }
}
