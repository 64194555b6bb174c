package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for Umeng's analytics set-up (com.umeng.commonsdk.UMConfigure): analytics are
 * not rebuilt, the calls are only logged.
 */
public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.e("peace", "UMConfigure.preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.e("peace", "UMConfigure.init deviceType=" + deviceType);
    }
}
