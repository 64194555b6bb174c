/*
 * Builds a fixed label and a top-end skip button in code, reads nothing from its launching intent
 * and sets no result when finished.
 */
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plain stand-in for the ad SDK's (Pangle, com.bytedance.sdk.openadsdk) portrait ad screen: ads
 * are not rebuilt; it shows "广告" and a skip button that closes it.
 */
public class Stub_Standard_Portrait_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);

        TextView label = new TextView(this);
        label.setText("广告");
        label.setTextSize(24);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button skip = new Button(this);
        skip.setText("跳过");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setContentView(root);
    }
}
