/*
 * Runs a fixed startup order. onCreate sets the subclass layout and storage mode, then either goes
 * straight to onPrivacyAccepted when acceptance is stored or builds a consent card inside the
 * layout. Acceptance requests function switches from the API, and success and failure both end in
 * onReady. onReady runs the Application's initApplication at most once per process and onInited at
 * most once per activity. Subclasses supply the layout, the consent container id and text, and the
 * two callbacks.
 */
package com.garvorio.base.activity;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvorio.base.api.ApiManager;
import com.garvorio.base.application.SltzBaseApplication;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.SharePreferrencUtils;

import java.util.List;

import rx.Subscriber;

/**
 * 首页基类：首次启动先显示隐私提示，同意后初始化应用、获取功能开关，然后调用 onInited()。
 * 存储只用应用自己的目录（SdcardUtil），不需要申请存储权限。
 */
public abstract class SltzBaseMainActivity extends FragmentActivity {

    /**
     * 功能开关里表示广告的开关名，关掉时 ParamsHolder.isAdvClose 为 true
     */
    public static final String ADV_SWITCH_NAME = "adv";

    /**
     * 本进程是否已调用过 Application 的 initApplication()
     */
    public static boolean applicationInited = false;

    /**
     * Per-instance guard so onInited runs once even if onReady is reached twice.
     */
    public boolean inited = false;

    /**
     * The layout must contain a ViewGroup whose id is getPrivacyViewId(), because showPrivacyView
     * casts it.
     */
    public abstract int getLayoutId();

    public abstract int getPrivacyViewId();

    /**
     * true 时文件只放在缓存目录
     */
    public abstract boolean onlyUseCacheStorage();

    public abstract CharSequence getPrivacyContent();

    public abstract String getPrivacyTitle();

    public abstract void onFunctionSwithApiResult();

    public abstract void onInited();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set first because showPrivacyView looks up its container in this layout.
        setContentView(getLayoutId());
        SdcardUtil.init(this, onlyUseCacheStorage());
        // The agree button in showPrivacyView sets this flag, so consent is asked on each launch
        // until it is accepted.
        if (SharePreferrencUtils.getInstance(this).getIsPrivacyAccepted()) {
            onPrivacyAccepted();
        } else {
            showPrivacyView();
        }
    }

    /**
     * 在 getPrivacyViewId() 的容器里显示隐私提示
     */
    public void showPrivacyView() {
        final ViewGroup container = (ViewGroup) findViewById(getPrivacyViewId());
        // Clearing first keeps a repeated call from stacking a second card.
        container.removeAllViews();
        // A translucent black scrim; because it is clickable, it takes the touches meant for the
        // views beneath.
        container.setBackgroundColor(0x99000000);
        container.setClickable(true);
        container.setVisibility(View.VISIBLE);

        int padding = CommonUtil.dip2px(this, 20);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.WHITE);
        cardBackground.setCornerRadius(CommonUtil.dip2px(this, 10));
        card.setBackground(cardBackground);
        card.setPadding(padding, padding, padding, padding);
        // These are FrameLayout params: the centering and the 32dp side margins apply as written
        // when the container is a FrameLayout.
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.leftMargin = cardParams.rightMargin = CommonUtil.dip2px(this, 32);
        container.addView(card, cardParams);

        TextView titleView = new TextView(this);
        titleView.setText(getPrivacyTitle());
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF222222);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        card.addView(titleView);

        ScrollView scrollView = new ScrollView(this);
        TextView contentView = new TextView(this);
        contentView.setText(getPrivacyContent());
        contentView.setTextSize(14);
        contentView.setTextColor(0xFF444444);
        contentView.setLineSpacing(0, 1.2f);
        // Lets links inside the privacy text respond to taps; the transparent highlight hides the
        // press tint.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT);
        scrollView.addView(contentView);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 240));
        scrollParams.topMargin = scrollParams.bottomMargin = padding / 2;
        card.addView(scrollView, scrollParams);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        card.addView(buttons);

        TextView disagreeView = createButton("不同意", 0xFF666666, 0xFFEEEEEE);
        TextView agreeView = createButton("同意", Color.WHITE, 0xFF285C95);
        // Zero width with weight 1 splits the row into two equal buttons.
        LinearLayout.LayoutParams disagreeParams = new LinearLayout.LayoutParams(0, CommonUtil.dip2px(this, 42), 1);
        disagreeParams.rightMargin = padding / 2;
        buttons.addView(disagreeView, disagreeParams);
        buttons.addView(agreeView, new LinearLayout.LayoutParams(0, CommonUtil.dip2px(this, 42), 1));

        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing and finishes, so the card appears again on the next
                // launch.
                finish();
            }
        });
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before onPrivacyAccepted so that a later onCreate skips the card.
                SharePreferrencUtils.getInstance(SltzBaseMainActivity.this).setIsPrivacyAccepted(true);
                container.removeAllViews();
                container.setVisibility(View.GONE);
                onPrivacyAccepted();
            }
        });
    }

    private TextView createButton(String text, int textColor, int backgroundColor) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(textColor);
        button.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        // A 21dp radius is half the 42dp button height, which gives fully rounded ends.
        background.setCornerRadius(CommonUtil.dip2px(this, 21));
        button.setBackground(background);
        return button;
    }

    /**
     * 已同意隐私政策：获取功能开关，再初始化应用和界面
     */
    public void onPrivacyAccepted() {
        // Sends the platform string and the version code, widened to long.
        ApiManager.getInstance(getApplicationContext()).getFunctionSwitch("android", (long) CommonUtil.getVersion(this),
                new Subscriber<List<FunctionSwitch>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure startup still goes ahead, and ParamsHolder.isAdvClose keeps
                        // whatever value it already had.
                        Log.e("peace", "getFunctionSwitch error " + e);
                        onReady();
                    }

                    @Override
                    public void onNext(List<FunctionSwitch> functionSwitches) {
                        if (functionSwitches != null) {
                            for (FunctionSwitch functionSwitch : functionSwitches) {
                                // Only the "adv" entry is read; if it appears twice the last one
                                // wins, and open=false sets isAdvClose to true.
                                if (ADV_SWITCH_NAME.equals(functionSwitch.getName())) {
                                    ParamsHolder.isAdvClose = !functionSwitch.isOpen();
                                }
                            }
                        }
                        // A response that arrives after the activity is destroyed skips the
                        // subclass callback but still reaches onReady.
                        if (!isDestroyed()) {
                            onFunctionSwithApiResult();
                        }
                        onReady();
                    }
                });
    }

    /**
     * 初始化应用（每个进程一次）并调用 onInited()（一次）
     */
    public void onReady() {
        Application application = getApplication();
        // The static flag is set before initApplication runs, so a later instance in the same
        // process skips it; apps whose Application is not a SltzBaseApplication skip it entirely.
        if (!applicationInited && application instanceof SltzBaseApplication) {
            applicationInited = true;
            ((SltzBaseApplication) application).initApplication();
        }
        // A destroyed activity never gets onInited, although the application init above may still
        // run.
        if (!inited && !isDestroyed()) {
            inited = true;
            onInited();
        }
    }
}
