package com.luck.picture.lib.basic;

import android.app.Activity;

/**
 * Stands in for PictureSelector v3's (com.luck.picture.lib) entry point: opens a picker from an
 * activity.
 */
public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** mimeType is SelectMimeType.ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }
}
