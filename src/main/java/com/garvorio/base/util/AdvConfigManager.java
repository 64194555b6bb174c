/*
 * A process-wide singleton that holds the application context. init fills the shared static
 * advConfig with defaults once, and startSpalshOrStartInterAd launches a stub ad activity unless
 * ParamsHolder.isAdvClose is set.
 */
package com.garvorio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.garvorio.base.bean.AdvConfig;

/**
 * 广告配置与展示的替身：广告 SDK 未接入，开屏/插屏广告都用广告 SDK 的占位界面代替。
 */
public class AdvConfigManager {

    public static AdvConfig advConfig;

    public static AdvConfigManager instance;

    public Context context;

    public AdvConfigManager(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static AdvConfigManager getInstance(Context context) {
        // Later calls ignore their context; the first caller's application context stays.
        if (instance == null) {
            instance = new AdvConfigManager(context);
        }
        return instance;
    }

    /**
     * 使用默认广告配置
     */
    public void init() {
        // Repeated calls keep the config that is already set.
        if (advConfig == null) {
            advConfig = new AdvConfig();
        }
    }

    /**
     * 打开占位广告界面（广告关闭时不打开）
     */
    public void startSpalshOrStartInterAd(Activity activity, boolean fromBackground) {
        if (ParamsHolder.isAdvClose) {
            return;
        }
        Log.e("peace", "startSpalshOrStartInterAd fromBackground=" + fromBackground);
        Intent intent = new Intent(activity, Stub_Standard_Portrait_Activity.class);
        // fromBackground reaches the stub activity as a boolean extra of the same name.
        intent.putExtra("fromBackground", fromBackground);
        activity.startActivity(intent);
    }
}
