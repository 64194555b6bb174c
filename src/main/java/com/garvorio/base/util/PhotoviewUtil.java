/*
 * Starts ImageBrowserActivity with a copy of the URL list, the starting index and a title passed
 * as extras.
 */
package com.garvorio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvorio.base.activity.ImageBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoviewUtil {

    /**
     * Opens the full-screen image browser on urls, showing urls[position] first.
     */
    public static void startImageBrower(Context context, int position, List<String> urls, String title) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra(ImageBrowserActivity.EXTRA_POSITION, position);
        // The list is copied into an ArrayList because the extra needs that type; a null urls list
        // throws here.
        intent.putStringArrayListExtra(ImageBrowserActivity.EXTRA_URLS, new ArrayList<String>(urls));
        intent.putExtra(ImageBrowserActivity.EXTRA_TITLE, title);
        // A non-Activity context, such as the application, has no task to start into, so a new
        // task is requested.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
