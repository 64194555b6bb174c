/*
 * Plain holder of four release fields with getters: an integer versionCode, a display versionName,
 * description text and a download URL.
 */
package com.garvorio.base.bean;

/**
 * 最新版本信息
 */
public class AppVersion {

    public int versionCode;
    public String versionName;
    public String description;
    public String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
