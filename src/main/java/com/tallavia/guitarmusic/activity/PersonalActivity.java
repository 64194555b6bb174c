/*
 * Shows one user's profile above tabbed lists, and lets a different user follow or unfollow them.
 * onCreate wires the views, reads userId and pageType from the intent, attaches
 * PersonalPagerAdapter to the ViewPager and the tab bar, opens the requested page and then
 * requests the profile. The loaded User is kept in the user field and drawn by showUser. After a
 * successful follow change, care edits that object in place and redraws it, so no reload is
 * needed. isMine decides whether the follow button appears at all.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.media.UserHeaderLoader;
import app.session.UserSession;

import com.androidkun.xtablayout.XTabLayout;
import com.garvorio.base.api.ApiHandleUtil;
import com.garvorio.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.PersonalPagerAdapter;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.view.LevelView;

import rx.Subscriber;

/**
 * 用户主页：头像、昵称、等级、计数、关注按钮，下面是帖子/故事/专辑/关注/粉丝五页。
 * extra "userId"：用户id；"pageType"：初始显示的页(0帖子，3关注，4粉丝)。
 */
public class PersonalActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backImage;
    public ImageView headerImage;
    public TextView nameTv;
    public LevelView levelView;
    public TextView signTv;
    public TextView blogCountTv;
    public TextView careCountTv;
    public TextView fansCountTv;
    public TextView viewCountTv;
    public View viewCountLayout;
    public TextView careBtn;
    public XTabLayout tabLayout;
    public ViewPager viewPager;
    public PersonalPagerAdapter adapter;

    /**
     * Taken from the "userId" extra, or -1 when the extra is absent. It is used for the profile
     * request, the pager lists, the view-list screen and the follow calls.
     */
    public long userId;
    /**
     * Null until getUserInfo succeeds. onClick ignores the follow button while it is null, and
     * care relies on it being set.
     */
    public User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        headerImage = (ImageView) findViewById(R.id.header);
        nameTv = (TextView) findViewById(R.id.nameTv);
        levelView = (LevelView) findViewById(R.id.levelView);
        signTv = (TextView) findViewById(R.id.signTv);
        blogCountTv = (TextView) findViewById(R.id.blogCountTv);
        careCountTv = (TextView) findViewById(R.id.careCountTv);
        fansCountTv = (TextView) findViewById(R.id.fansCountTv);
        viewCountTv = (TextView) findViewById(R.id.viewCountTv);
        viewCountLayout = findViewById(R.id.viewCountLayout);
        viewCountLayout.setOnClickListener(this);
        careBtn = (TextView) findViewById(R.id.careBtn);
        careBtn.setOnClickListener(this);
        // Hidden until the profile has loaded and isMine has been decided.
        careBtn.setVisibility(View.GONE);

        userId = getIntent().getLongExtra("userId", -1);
        int pageType = getIntent().getIntExtra("pageType", 0);

        tabLayout = (XTabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new PersonalPagerAdapter(this, userId);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each page change reloads the newly shown page through the adapter.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.refreshPage(position);
            }
        });
        // An out-of-range pageType, such as 7 when the adapter holds fewer pages, falls back to
        // the first page.
        if (pageType < 0 || pageType >= adapter.getCount()) {
            pageType = 0;
        }
        // The listener fires only when the selection changes. So when the requested page is
        // already current, as with pageType 0 on a fresh pager, it is refreshed directly.
        // Otherwise setCurrentItem triggers the refresh through onPageSelected.
        if (pageType == viewPager.getCurrentItem()) {
            adapter.refreshPage(pageType);
        } else {
            viewPager.setCurrentItem(pageType);
        }

        // The header fills in whenever this response arrives, independently of the page loads.
        loadUserInfo();
    }

    public final void loadUserInfo() {
        ApiManager.getInstance(this).getUserInfo(userId, new Subscriber<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "getUserInfo onError " + e.getMessage());
                ApiHandleUtil.httpException(e, PersonalActivity.this, true);
            }

            @Override
            public void onNext(User u) {
                user = u;
                showUser();
            }
        });
    }

    public final void showUser() {
        UserHeaderLoader.loadUserHeader(this, user, headerImage);
        nameTv.setText(user.getName());
        levelView.setLevel(user.getLevel(), user.getLevelName());
        // An empty description leaves signTv showing whatever text it already had.
        if (!TextUtils.isEmpty(user.getDescription())) {
            signTv.setText(user.getDescription());
        }
        blogCountTv.setText(user.getBlogCount() + "");
        careCountTv.setText(user.getCareCount() + "");
        fansCountTv.setText(user.getFansCount() + "");
        // For example, 120 total views with 5 of them today show as "120（今日5）".
        viewCountTv.setText(user.getViewCount() + "（今日" + user.getViewCountToday() + "）");

        // 自己的主页不显示关注按钮
        if (isMine()) {
            careBtn.setVisibility(View.GONE);
        } else {
            careBtn.setVisibility(View.VISIBLE);
            careBtn.setText(Boolean.TRUE.equals(user.getIsCared()) ? "已关注" : "+关注");
        }
    }

    /**
     * The server's isMine flag is checked first, then the logged-in user's id is compared with
     * userId. Before the profile loads, only the second check can succeed.
     */
    public final boolean isMine() {
        if (user != null && Boolean.TRUE.equals(user.getIsMine())) {
            return true;
        }
        User me = UserSession.getInstance(this).getUser();
        return me != null && me.getId() != null && me.getId().longValue() == userId;
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == viewCountLayout) {
            Intent intent = new Intent(this, UserViewListActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else if (v == careBtn) {
            if (user == null || isMine()) {
                return;
            }
            if (UserSession.getInstance(this).ensureLoggedIn()) {
                // The new state is the opposite of the current isCared value. A null isCared
                // counts as not followed, so the tap follows.
                care(!Boolean.TRUE.equals(user.getIsCared()));
            }
        }
    }

    /**
     * 关注或取消关注
     */
    public final void care(final boolean care) {
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, PersonalActivity.this, true);
            }

            @Override
            public void onNext(String s) {
                user.setIsCared(care);
                // The count is kept at zero or above: unfollowing while it shows 0 leaves 0 rather
                // than -1.
                user.setFansCount(Math.max(0, user.getFansCount() + (care ? 1 : -1)));
                showUser();
                Toast.makeText(PersonalActivity.this, care ? "关注成功" : "已取消关注", Toast.LENGTH_SHORT).show();
            }
        };
        // Both endpoints share one subscriber. The care flag picks the endpoint here, and in
        // onNext it sets the direction of the count change and the toast text.
        if (care) {
            ApiManager.getInstance(this).createUserCare(userId, subscriber);
        } else {
            ApiManager.getInstance(this).cancelUserCare(userId, subscriber);
        }
    }
}
