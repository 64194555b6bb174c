package com.luck.picture.lib.entity;

/**
 * Stands in for PictureSelector v3's (com.luck.picture.lib) picked item: the picked document's
 * address and the local file that holds it.
 */
public class LocalMedia {

    private final String path;
    private final String realPath;

    public LocalMedia(String path, String realPath) {
        this.path = path;
        this.realPath = realPath;
    }

    /** The address the item was picked from (a content:// or file:// URI). */
    public String getPath() {
        return path;
    }

    /** The absolute path of a local file with the item's bytes. */
    public String getRealPath() {
        return realPath;
    }
}
