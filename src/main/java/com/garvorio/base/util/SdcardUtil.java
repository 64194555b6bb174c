/*
 * Picks and creates the app's working directories. The root is the app-specific external files
 * directory, or the internal cache when that is unavailable or cache-only is asked for, with tmp
 * and imagetmp under it. The paths stay null until init runs, which the static block does only
 * when ConstantManager.context is already set.
 */
package com.garvorio.base.util;

import android.content.Context;

import java.io.File;

/**
 * 应用自己的文件目录（外部私有目录，不可用或只用缓存时用内部缓存目录）
 */
public class SdcardUtil {

    public static String rootDir;
    public static String userInfoDir;
    public static String tmpDir;
    public static String imageTmpDir;

    static {
        if (ConstantManager.context != null) {
            init(ConstantManager.context, false);
        }
    }

    public static void init(Context context, boolean onlyUseCacheStorage) {
        File root = onlyUseCacheStorage ? null : context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getCacheDir();
        }
        rootDir = root.getAbsolutePath();
        // 帐号、密码和 token 只放在应用内部目录，其他应用读不到
        userInfoDir = context.getFilesDir().getAbsolutePath() + "/userinfo";
        tmpDir = rootDir + "/tmp";
        imageTmpDir = rootDir + "/imagetmp";
        FileUtils.mkdirIfnotExists(userInfoDir);
        FileUtils.mkdirIfnotExists(tmpDir);
        FileUtils.mkdirIfnotExists(imageTmpDir);
    }
}
