/*
 * Static helpers around the Android platform: app and device info from the package manager and
 * Build, dp-to-pixel conversion, and fitting a toolbar under a translucent status bar. Others
 * share and rate the app through intents, check the server for a newer version, and queue a video
 * download into the public DCIM folder. No method keeps state between calls. The update check
 * alone runs asynchronously, and its result arrives through an rx Subscriber.
 */
package com.garvorio.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.garvorio.base.api.ApiHandleUtil;
import com.garvorio.base.api.ApiManager;
import com.garvorio.base.bean.AppVersion;

import rx.Subscriber;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 渠道（清单 meta-data UMENG_CHANNEL）
     */
    public static String getUmengChanel(Context context) {
        return getAppMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * versionCode
     */
    public static int getVersion(Context context) {
        try {
            // Returns 0 when the package lookup fails, which makes any positive server versionCode
            // count as newer in checkAppUpdate.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 清单中 application 的 meta-data，没有时返回 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing Bundle and a missing key both give null. Any other value, such as a
            // number, comes back through String.valueOf as its text form.
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 is 4.5 + 0.5, giving 5, while 16 dp at 2.75 is 44.0 + 0.5, giving 44.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24 dp when the platform dimension resource cannot be found.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : dip2px(context, 24);
    }

    /**
     * 状态栏透明，标题栏加上状态栏的高度和上边距
     */
    public static void setToolBarPaddingAndHeight(Activity activity, View toolbar) {
        if (toolbar == null) {
            return;
        }
        // The translucent flag lets content draw under the status bar, which is why the toolbar is
        // then pushed down by the status bar's height.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = getStatusBarHeight(activity);
        // Adds to the existing top padding, so calling this twice on the same toolbar shifts it
        // twice.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Only a fixed pixel height grows. MATCH_PARENT and WRAP_CONTENT are negative constants
        // and are left alone; a wrapped height already includes the new padding.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            toolbar.setLayoutParams(params);
        }
    }

    public static void shareApp(Activity activity) {
        String appName = getAppName(activity);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, "推荐你使用「" + appName + "」，在应用市场搜索“" + appName + "”即可下载。");
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static void startMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // With no matching store app, startActivity throws ActivityNotFoundException, which is
        // caught below and shown as a toast.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查新版本，有新版本时弹框提示
     */
    public static void checkAppUpdate(final Context context) {
        // The request goes through the application context, but the dialog and toasts in the
        // callbacks use the context passed in. That context must therefore be able to show an
        // AlertDialog, which means an Activity.
        ApiManager.getInstance(context.getApplicationContext()).getLatestVersion(new Subscriber<AppVersion>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, context, true);
            }

            @Override
            public void onNext(final AppVersion appVersion) {
                // Only a strictly higher versionCode prompts. Server 12 against installed 12 shows
                // the up-to-date toast, and so does a null response.
                if (appVersion == null || appVersion.getVersionCode() <= getVersion(context)) {
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null or empty description becomes an empty message rather than the text
                // "null".
                String message = TextUtils.isEmpty(appVersion.getDescription()) ? "" : appVersion.getDescription();
                new AlertDialog.Builder(context)
                        .setTitle("发现新版本 " + (appVersion.getVersionName() == null ? "" : appVersion.getVersionName()))
                        .setMessage(message)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no download URL the store page opens, but only when context
                                // is an Activity; otherwise the tap does nothing.
                                if (TextUtils.isEmpty(appVersion.getDownloadUrl())) {
                                    if (context instanceof Activity) {
                                        startMarket((Activity) context);
                                    }
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appVersion.getDownloadUrl()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // A URL that no installed app can open is only logged.
                                    try {
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Log.e("peace", "no activity for " + appVersion.getDownloadUrl());
                                    }
                                }
                            }
                        })
                        .setNegativeButton("以后再说", null)
                        .show();
            }
        });
    }

    /**
     * 用系统下载把视频保存到相册（DCIM）
     */
    public static void saveVideo(Context context, String url, String key) {
        // The name is the part of key after its last '/', or the whole key if it has none; a null
        // key gives the current time in milliseconds. For example, 'videos/clip' becomes
        // 'clip.mp4', while 'videos/clip.mov' keeps its name.
        String name = key == null ? String.valueOf(System.currentTimeMillis()) : key.substring(key.lastIndexOf('/') + 1);
        if (!name.contains(".")) {
            name = name + ".mp4";
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, name);
            // The system shows a download notification that stays after completion, and media
            // scanning lets the gallery find the file.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            Log.e("peace", "saveVideo failed " + e);
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
