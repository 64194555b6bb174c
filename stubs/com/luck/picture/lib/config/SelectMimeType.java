package com.luck.picture.lib.config;

/**
 * Stands in for PictureSelector v3's (com.luck.picture.lib) media kinds: what the picker offers.
 */
public final class SelectMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private SelectMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
