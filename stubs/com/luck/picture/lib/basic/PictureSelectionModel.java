package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for PictureSelector v3's (com.luck.picture.lib) picker settings. forResult opens
 * PictureSelectorActivity, which picks through the platform's document picker and reports to the
 * listener. Items picked before (setSelectedData) stay picked and new ones are added after them,
 * up to the maximum; in single mode a new pick replaces them.
 */
public class PictureSelectionModel {

    /** The picker waiting for PictureSelectorActivity's result. */
    static PictureSelectionModel pending;

    private final Activity activity;
    final int mimeType;
    int maxSelectNum = 9;
    boolean single;
    long maxVideoSeconds = Long.MAX_VALUE;
    final List<LocalMedia> selected = new ArrayList<>();
    OnResultCallbackListener<LocalMedia> listener;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    /** Kept for the app's engine; the platform picker shows its own thumbnails. */
    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    /** The platform picker lays out its own grid. */
    public PictureSelectionModel setImageSpanCount(int count) {
        return this;
    }

    /** 1 picks a single item; any other value picks several. */
    public PictureSelectionModel setSelectionMode(int mode) {
        single = mode == 1;
        return this;
    }

    /** Videos longer than this are left out of the result. */
    public PictureSelectionModel setFilterVideoMaxSecond(int seconds) {
        return setSelectMaxDurationSecond(seconds);
    }

    /** Videos longer than this are left out of the result. */
    public PictureSelectionModel setSelectMaxDurationSecond(int seconds) {
        maxVideoSeconds = Math.min(maxVideoSeconds, seconds);
        return this;
    }

    public PictureSelectionModel setSelectedData(List<LocalMedia> data) {
        selected.clear();
        if (data != null) {
            selected.addAll(data);
        }
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        this.listener = listener;
        pending = this;
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class));
    }
}
