/*
 * Application class that skips its setup in helper processes, then tracks foreground and
 * background transitions across all activities by counting started activities. That count, the
 * time the app last went to the background and the last resumed activity are shared by the
 * lifecycle callbacks. Together they decide whether an ad is launched when the app returns to the
 * foreground. Registered listeners are told of each transition. initApplication runs the analytics
 * and ad-config setup apart from onCreate, and skips it when ads are closed on the tencent
 * channel.
 */
package com.garvorio.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Landscape_Activity;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.garvorio.base.adv.InterAdUtil;
import com.garvorio.base.bean.AdvConfig;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.util.SharePreferrencUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：Application
 */

public class SltzBaseApplication extends Application {

    /**
     * 记录当前显示activity 用来判断是不是全屏视频广告在播放。如果在全屏播放。就不再弹插屏广告
     */
    public Activity currentShowActivity;

    /**
     * activity启动数量
     */
    public int activityStartCount = 0;

    /***是否首次启动*/
    public boolean isFirstStart = true;

    /**
     * Static and shared by every caller; addListener skips a listener that is already present by
     * equals, and removing an absent one does nothing. Listeners are called on the main thread in
     * the order they were added.
     */
    public static List<ApplicationListener> listeners = new ArrayList<>();

    /**
     * Starts at construction time and is set again each time the started-activity count falls to
     * zero; onActivityStarted compares it with the back-to-front delay.
     */
    public long toBackTime = System.currentTimeMillis();

    public static void addListener(ApplicationListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(ApplicationListener listener) {
        listeners.remove(listener);
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that secondary dex files are available before onCreate
        // or any other application code runs.
        MultiDex.install(this);

    }


    public void initApplication() {
        Context applicationContext = getApplicationContext();

        // Setup runs unless both conditions hold: ads are closed and the channel is exactly
        // tencent.
        if (!(ParamsHolder.isAdvClose && "tencent".equals(CommonUtil.getUmengChanel(applicationContext)))) {

            UMConfigure.init(applicationContext, UMConfigure.DEVICE_TYPE_PHONE, null);
            //友盟页面自动采集
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

            //广告配置
            AdvConfigManager.getInstance(applicationContext).init();
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Called first because WebView.setDataDirectorySuffix has to be set before any WebView is
        // created in this process.
        initWebView();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName();
                Log.e("peace", "processName=" + processName);
                // A process whose name contains either suffix returns here and skips preInit, the
                // lifecycle tracking and the VM policy below.
                if (processName.contains(":gtpwebview") || processName.contains(":pushcore")) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        ConstantManager.context = this;
        SharePreferrencUtils.getInstance(this).saveFirstUseTime();

        // Only the pre-initialisation, with the app key and channel from the manifest; the full
        // init is done in initApplication.
        UMConfigure.preInit(this, CommonUtil.getAppMetaData(this, "UMENG_APPKEY"), CommonUtil.getAppMetaData(this, "UMENG_CHANNEL"));
        //监听全局activity的生命周期
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count goes from 0 to 1 only when no activity was started before, that is on
                // a cold start or on a return from the background.
                activityStartCount++;
                if (activityStartCount == 1) {
                    //从后台切换到前台
                    Log.e("peace", ">>>>>>>>>>>>从后台切换到前台 " + activity.getLocalClassName());

                    for (ApplicationListener listener : listeners) {
                        listener.onAppResumeFromBackground();
                    }

                    if (currentShowActivity != null) {
                        Log.e("peace", "currentShowActivity=" + currentShowActivity.getLocalClassName());
                    }

                    AdvConfig advConfig = AdvConfigManager.advConfig;
                    // Without a loaded ad config the threshold defaults to 10 seconds.
                    int appBackToFrontAdvTime = advConfig == null ? 10 : advConfig.getBackToFrontAdvTime();
                    Log.e("peace", "appBackToFrontAdvTime =  " + appBackToFrontAdvTime);
                    // Example: a threshold of 10 gives 10000 ms, so a return after 15 s (15000 >
                    // 10000) may show an ad and a return after 8 s does not; a cold start is
                    // excluded because isFirstStart only turns false on the first trip to the
                    // background.
                    if (!isFirstStart && System.currentTimeMillis() - toBackTime > appBackToFrontAdvTime * 1000 && !ParamsHolder.isAdvClose) {
                        //跳过回到前台广告页的activity
                        boolean skipBackToFrontAd = false;
                        for (String excludeActivity : ConstantManager.getInstance().getBackToFrontExcludeActivities()) {
                            // Matches when an exclusion entry contains the activity's local class
                            // name, so an entry may be longer than the name it excludes.
                            if (excludeActivity.contains(activity.getLocalClassName())) {
                                skipBackToFrontAd = true;
                                break;
                            }
                        }
                        if (currentShowActivity != null) {
                            // currentShowActivity still holds the activity that was resumed before
                            // the app went to the background; if that was an ad SDK screen, no
                            // further ad is launched over it.
                            if (currentShowActivity.getLocalClassName().contains("bytedance") ||  currentShowActivity.getLocalClassName().contains("com.qq")) {
                                Log.e("peace", "currentShowActivity is inter");
                                skipBackToFrontAd = true;
                            } else if (currentShowActivity instanceof Stub_Standard_Landscape_Activity || currentShowActivity instanceof Stub_Standard_Portrait_Activity) {
                                Log.e("peace", "currentShowActivity is inter");
                                skipBackToFrontAd = true;
                            }
                        }
                        // A GDT interstitial flagged as showing only counts within 3 minutes
                        // (180000 ms) of its show time, so a stale flag cannot hold back the ad
                        // for longer than that.
                        if (InterAdUtil.gdtInterShowing && System.currentTimeMillis() - InterAdUtil.gdtInterShowTime < 3 * 60 * 1000) {
                            Log.e("peace", "Gdt inter is showing");
                            skipBackToFrontAd = true;
                        }

                        if (!skipBackToFrontAd) {
                            // The ad is only started once the privacy terms have been accepted.
                            if (SharePreferrencUtils.getInstance(getApplicationContext()).getIsPrivacyAccepted()) {
                                AdvConfigManager.getInstance(getApplicationContext()).startSpalshOrStartInterAd(activity, true);
                            }
                        }
                    }

                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on every resume and never cleared, so after the app goes to the background
                // it still names the last visible activity.
                currentShowActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Paired with the increment in onActivityStarted; reaching 0 means no activity is
                // started any more.
                activityStartCount--;
                if (activityStartCount == 0) {
                    isFirstStart = false;
                    //从前台切换到后台
                    toBackTime = System.currentTimeMillis();
                    Log.e("peace", "--------------------------从前台切换到后台 ");
                    for (ApplicationListener listener : listeners) {
                        listener.onAppGotoBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        /**
         * 解决报android.os.FileUriExposedException
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder2 = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder2.build());
            builder2.detectFileUriExposure();
        }

    }

    private void initWebView() {
        //在對應的進程開始webview之前設置目錄的名稱
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            // The main process keeps the default data directory, while any other process gets its
            // own suffix, because processes cannot share one WebView data directory.
            if (!getPackageName().equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

}
