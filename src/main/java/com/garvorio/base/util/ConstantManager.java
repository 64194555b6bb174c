/*
 * Supplies the app id, the API and file base addresses, the upload host and a few fixed names. The
 * backend value is read from a JVM system property on every call, so setting or clearing it takes
 * effect at once. When it is unset or blank, each address falls back to its built-in default.
 */
package com.garvorio.base.util;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 常量配置。系统属性 guitarmusic.backend（如 http://127.0.0.1:5678）把接口、文件和上传地址指向该服务。
 */
public class ConstantManager {

    public static final String BACKEND_PROPERTY = "guitarmusic.backend";

    public static Context context;

    public static ConstantManager instance;

    public static ConstantManager getInstance() {
        if (instance == null) {
            instance = new ConstantManager();
        }
        return instance;
    }

    private String getBackend() {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.trim().isEmpty()) {
            return null;
        }
        backend = backend.trim();
        // Strips every trailing slash, so '/api/' and '/files/' are appended without a doubled
        // slash.
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        return backend;
    }

    public String getAppId() {
        return "guitarmusic";
    }

    public String getApiBaseUrl() {
        String backend = getBackend();
        return backend == null ? "https://backend.example/api/" : backend + "/api/";
    }

    public String getQiniuFileBaseUrl() {
        String backend = getBackend();
        return backend == null ? "https://files.backend.example/" : backend + "/files/";
    }

    public String getQiniuUploadHost() {
        String backend = getBackend();
        if (backend == null) {
            return "up-z1.qiniup.com";
        }
        // URI.create throws IllegalArgumentException for a value that is not a valid URI. Only the
        // host and port are kept, and a value with no explicit port yields just the host.
        URI uri = URI.create(backend);
        return uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
    }

    public boolean isQiniuUploadHttps() {
        // True only when no backend property is set.
        return getBackend() == null;
    }

    /**
     * 视频压缩命令的系统配置名
     */
    public String getVideoCompressKey() {
        return "video_compress_cmd";
    }

    /**
     * 回到前台时不展示广告的界面
     */
    public List<String> getBackToFrontExcludeActivities() {
        // A new list is built on every call, so callers may change it freely.
        List<String> activities = new ArrayList<>();
        activities.add("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity");
        activities.add("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Landscape_Activity");
        return activities;
    }
}
