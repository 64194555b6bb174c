package com.hjq.permissions;

import android.app.Activity;
import android.os.Bundle;

/**
 * Part of the XXPermissions (com.hjq.permissions) stand-in: a screen without views that asks the
 * system for the permissions it was started with and passes the answer to the waiting callback.
 */
public class PermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), getIntent().getIntExtra(EXTRA_ID, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionCallback callback = XXPermissions.waiting.get(requestCode);
        XXPermissions.waiting.remove(requestCode);
        finish();
        if (callback != null) {
            XXPermissions.deliver(this, callback, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), grantResults);
        }
    }
}
