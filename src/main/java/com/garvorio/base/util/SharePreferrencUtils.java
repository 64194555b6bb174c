/*
 * Keeps settings in the private base_settings preferences file behind one lazily created instance,
 * opened through the application context of whichever caller comes first. It stores the first-use
 * timestamp, written once, and the privacy-consent flag, which reads false until it is set.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好设置
 */
public class SharePreferrencUtils {

    public static SharePreferrencUtils instance;

    public SharedPreferences preferences;

    public SharePreferrencUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("base_settings", Context.MODE_PRIVATE);
    }

    public static SharePreferrencUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferrencUtils(context);
        }
        return instance;
    }

    /**
     * 只记录第一次使用的时间
     */
    public void saveFirstUseTime() {
        // Checking with contains() keeps later launches from overwriting the first recorded time.
        if (!preferences.contains("firstUseTime")) {
            preferences.edit().putLong("firstUseTime", System.currentTimeMillis()).apply();
        }
    }

    public boolean getIsPrivacyAccepted() {
        return preferences.getBoolean("privacyAccepted", false);
    }

    public void setIsPrivacyAccepted(boolean accepted) {
        preferences.edit().putBoolean("privacyAccepted", accepted).apply();
    }
}
