package com.luck.picture.lib.engine;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Stands in for PictureSelector v3's (com.luck.picture.lib) crop engine: starts cropping the
 * source into the destination for the fragment's result.
 */
public interface CropFileEngine {
    void onStartCrop(Fragment fragment, Uri source, Uri destination, ArrayList<String> dataSource, int requestCode);
}
