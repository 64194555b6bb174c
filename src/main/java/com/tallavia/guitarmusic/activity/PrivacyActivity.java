/*
 * Shows one of two bundled texts, the user agreement or the privacy policy, chosen once in
 * onCreate from the "type" extra.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvorio.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;

/**
 * 隐私政策；extra "type" 为1时显示用户协议。
 */
public class PrivacyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backImage;
    public TextView titleTv;
    public TextView contentTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        contentTv = (TextView) findViewById(R.id.contentTv);

        // Only the value 1 selects the user agreement. A missing extra defaults to 0, and that or
        // any other value shows the privacy policy.
        if (getIntent().getIntExtra("type", 0) == 1) {
            titleTv.setText("用户协议");
            contentTv.setText(R.string.screens_user_agreement);
        } else {
            titleTv.setText("隐私政策");
            contentTv.setText(R.string.screens_privacy_policy);
        }
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener.
        if (v == backImage) {
            finish();
        }
    }
}
