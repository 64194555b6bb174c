/*
 * Callbacks for download states (normal, waiting, progress, finished, error), plus a key getter.
 */
package com.garvorio.base.download;

/**
 * 下载状态监听
 */
public interface DownloadListener {

    void onNormal();

    String getKey();

    void onError();

    void onWait();

    void onProgress(int progress);

    void onFinish();
}
