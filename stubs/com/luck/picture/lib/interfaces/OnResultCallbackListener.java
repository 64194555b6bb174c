package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

/**
 * Stands in for PictureSelector v3's (com.luck.picture.lib) result listener: told what was picked,
 * or that the picker was left without a pick.
 */
public interface OnResultCallbackListener<T> {
    void onResult(ArrayList<T> result);

    void onCancel();
}
