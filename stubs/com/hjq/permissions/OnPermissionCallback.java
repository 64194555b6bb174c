package com.hjq.permissions;

import java.util.List;

/**
 * Stands in for XXPermissions' (com.hjq.permissions) result callback. onGranted gets the granted
 * permissions and whether all asked were granted; onDenied gets the denied ones and whether the
 * user chose not to be asked again.
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
