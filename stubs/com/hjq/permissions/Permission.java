package com.hjq.permissions;

import android.Manifest;

/**
 * Stands in for XXPermissions' (com.hjq.permissions) permission names: groups of Android runtime
 * permissions asked for together.
 */
public final class Permission {

    private Permission() {
    }

    public static final class Group {

        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        private Group() {
        }
    }
}
