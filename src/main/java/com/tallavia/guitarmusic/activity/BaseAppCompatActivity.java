package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the toolbar screens: no title bar, content drawn under a transparent status bar.
 */
public class BaseAppCompatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        BaseActivity.setTranslucentStatusBar(getWindow());
    }
}
