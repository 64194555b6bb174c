/*
 * Shows a user's collected items in tabs: a ViewPager backed by UserCollectPagerAdapter and linked
 * to an XTabLayout, for the user id passed in the launch intent. The adapter refreshes a page each
 * time that page is selected. Page 0 is refreshed once at start, because selecting the initial
 * page fires no event.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.UserCollectPagerAdapter;
import com.garvorio.base.util.CommonUtil;

public class UserCollectActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public View backButton;
    public XTabLayout tabLayout;
    public ViewPager viewPager;
    public UserCollectPagerAdapter pagerAdapter;

    public Long userId;

    public static void startWithUserId(Context ctx, Long userId) {
        Intent intent = new Intent(ctx, UserCollectActivity.class);
        intent.putExtra("userId", userId);
        ctx.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collect);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);
        tabLayout = (XTabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshing on every selection reloads a tab each time the user returns to it.
                pagerAdapter.refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // -1 is the default when no userId extra is present. The adapter receives the value as it
        // is.
        userId = getIntent().getLongExtra("userId", -1L);
        pagerAdapter = new UserCollectPagerAdapter(this, userId);
        viewPager.setAdapter(pagerAdapter);
        // Tab titles come from the adapter, so it must be set on the pager first.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.refreshPage(0);
    }

}
