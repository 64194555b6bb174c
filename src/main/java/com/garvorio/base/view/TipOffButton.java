/*
 * A TextView that sets its label to 举报 when the layout gives none, and on any click starts
 * JubaoActivity from its own context with no extras.
 */
package com.garvorio.base.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tallavia.guitarmusic.activity.JubaoActivity;

/**
 * "举报" button shown on a post: opens the report screen.
 */
public class TipOffButton extends TextView implements View.OnClickListener {

    public TipOffButton(Context context) {
        super(context);
        init();
    }

    public TipOffButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (TextUtils.isEmpty(getText())) {
            setText("举报");
        }
        // The button is its own click listener, so a later setOnClickListener call replaces the
        // report action.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), JubaoActivity.class);
        getContext().startActivity(intent);
    }
}
