package com.umeng.analytics;

import android.util.Log;

/**
 * Plain stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent): analytics are
 * not rebuilt, the calls are only logged.
 */
public final class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.e("peace", "MobclickAgent.setPageCollectionMode " + mode);
    }
}
