/*
 * Sends free-text feedback to the server, and its static submit method is also the sending path
 * for reports. A tap on the submit button trims the text and stops with a toast if nothing is
 * left; otherwise submit builds a Feedback with the content and the app version, shows the loading
 * dialog and starts the request through ApiManager. On success the caller's text is shown and the
 * calling activity finishes; on failure the dialog closes and the error goes to ApiHandleUtil.
 */
package com.tallavia.guitarmusic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garvorio.base.api.ApiHandleUtil;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Feedback;

import rx.Subscriber;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backImage;
    public EditText contentEdit;
    public View submitBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == submitBtn) {
            String content = contentEdit.getText().toString().trim();
            // The text was trimmed first, so input made only of spaces or line breaks is rejected
            // here too.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            submit(this, content, "感谢您的反馈");
        }
    }

    /**
     * 通过 v1/feedback 提交内容，成功后提示 doneText 并关闭页面（举报页也用它）
     */
    public static void submit(final Activity activity, String content, final String doneText) {
        Feedback feedback = new Feedback();
        // Trimmed again because callers may pass composed text: a report with reason 广告 and no
        // details arrives as "举报：广告 " and is sent as "举报：广告".
        feedback.setContent(content.trim());
        feedback.setAppVersion(CommonUtil.getVersion(activity) + "");

        // Shown before the request starts. onError and onCompleted each dismiss it, because a
        // failed request never reaches onCompleted.
        LoadingDialog.getInstance(activity).show();
        ApiManager.getInstance(activity).feedback(feedback, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LoadingDialog.getInstance(activity).dismiss();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "feedback onError " + e.getMessage());
                LoadingDialog.getInstance(activity).dismiss();
                ApiHandleUtil.httpException(e, activity, true);
            }

            @Override
            public void onNext(String s) {
                // On success onNext runs before onCompleted, so the activity passed in is finished
                // first and the dialog is dismissed afterwards.
                Toast.makeText(activity, doneText, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }
}
