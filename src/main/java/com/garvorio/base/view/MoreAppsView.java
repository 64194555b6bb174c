package com.garvorio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Plain stand-in for the maker's "more apps" ad strip; the ad service is not rebuilt.
 * It shows nothing: init() hides it.
 */
public class MoreAppsView extends LinearLayout {

    public MoreAppsView(Context context) {
        super(context);
    }

    public MoreAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setVisibility(View.GONE);
    }
}
