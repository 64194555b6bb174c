package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for XXPermissions (com.hjq.permissions): checks Android runtime permissions and asks
 * for the missing ones through PermissionActivity, then tells the callback which were granted
 * and which denied. Permissions already held are reported granted at once.
 */
public final class XXPermissions {

    /** Callbacks waiting for PermissionActivity, by request id. */
    static final SparseArray<OnPermissionCallback> waiting = new SparseArray<>();
    private static int nextId;

    private final Context context;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        String[] asked = permissions.toArray(new String[0]);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(context, asked)) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        int id = ++nextId;
        waiting.put(id, callback);
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, asked)
                .putExtra(PermissionActivity.EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The request goes through a separate PermissionActivity started with this intent, while
        // the real XXPermissions asks from a fragment it attaches to the calling activity.
        context.startActivity(intent);
    }

    /** Sorts the answers and tells the callback: granted ones first, then denied ones. */
    static void deliver(Activity activity, OnPermissionCallback callback, String[] asked, int[] results) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < asked.length; i++) {
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(asked[i]);
            } else {
                denied.add(asked[i]);
                never |= !activity.shouldShowRequestPermissionRationale(asked[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }
}
