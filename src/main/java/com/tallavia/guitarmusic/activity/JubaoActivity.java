/*
 * Builds a report from the checked reason button and the typed details, then hands it to
 * FeedbackActivity.submit, which sends it and closes this screen on success.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garvorio.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;

/**
 * 举报。后台没有单独的举报接口，举报内容通过意见反馈接口(v1/feedback)提交。
 */
public class JubaoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backImage;
    public RadioGroup reasonGroup;
    public EditText contentEdit;
    public View submitBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        reasonGroup = (RadioGroup) findViewById(R.id.reasonGroup);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == submitBtn) {
            String reason = "";
            // getCheckedRadioButtonId gives -1 when nothing is checked. The lookup then yields no
            // RadioButton, the instanceof test fails, and reason stays empty.
            View checked = reasonGroup.findViewById(reasonGroup.getCheckedRadioButtonId());
            if (checked instanceof RadioButton) {
                reason = ((RadioButton) checked).getText().toString();
            }
            String content = contentEdit.getText().toString().trim();
            // Only one of the two is required; the request is blocked only when both are empty.
            if (TextUtils.isEmpty(reason) && TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请选择举报原因或填写举报内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // The space between the parts is always added. submit's trim removes it when the
            // details are empty, but an empty reason with details "abc" is still sent as "举报：
            // abc".
            FeedbackActivity.submit(this, "举报：" + reason + " " + content, "举报已提交，我们会尽快处理");
        }
    }
}
