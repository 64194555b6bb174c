/*
 * Bottom dialog that lets the user set a blog's score with a seek bar mirrored into an editable
 * text field, then sends the field's number to the server. The constructor fills both controls
 * from the blog's current score, hooks up the listeners and stretches the window to the screen
 * width. On a successful update the listener gets the new score and a toast is shown. The code
 * dismisses the dialog only from the cancel button.
 */
package com.tallavia.guitarmusic.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Blog;

import rx.Subscriber;

public class SetScoreDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public Activity activity;
    public ScoreListener listener;
    public SeekBar scoreSeekBar;
    public EditText scoreEditText;
    public View okButton;
    public View cancelButton;
    public Blog blog;
    public int progress;


    public SetScoreDialog(Activity activity, Blog blog, ScoreListener listener) {
        super(activity, R.style.Theme_Dialog_From_Bottom);
        this.activity = activity;
        this.blog = blog;
        this.listener = listener;

        setContentView(R.layout.set_score_dialog);

        scoreEditText = (EditText) findViewById(R.id.scoreTv);
        scoreEditText.setText("" + blog.getScore());
        scoreSeekBar = (SeekBar) findViewById(R.id.scoreSeekBar);
        // SeekBar clamps a score outside its range, while the field above keeps the raw value.
        scoreSeekBar.setProgress(blog.getScore());
        scoreSeekBar.setOnSeekBarChangeListener(this);
        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        setupWindowWidth(activity);
    }

    public final void setupWindowWidth(Context context) {
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();

        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Full screen width in pixels, so the bottom dialog spans the screen.
        p.width = d.getWidth(); // 宽度设置为屏幕
        window.setAttributes(p); // 设置生效
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only this direction is synced: typing a number leaves the seek bar where it is.
        this.progress = progress;
        scoreEditText.setText("" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // Sends the text, not the seek bar value. An empty field sends nothing and leaves the
            // dialog open; Integer.parseInt still throws on a number too long for an int.
            if (TextUtils.isEmpty(scoreEditText.getText())) {
                return;
            }
            // Final so the callback reports the exact value that was sent.
            final int score = Integer.parseInt(scoreEditText.getText().toString());
            ApiManager.getInstance(activity).updateScore(blog.getId(), score,
                    new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures go to the shared HTTP handler; the dialog stays open with
                            // the typed value.
                            ApiHandleUtil.httpException(e, activity, true);
                        }

                        @Override
                        public void onNext(String s) {
                            // The listener is optional.
                            if (listener != null) {
                                listener.onScoreSet(score);
                            }
                            // The dialog stays open after success; only cancel dismisses it here.
                            Toast.makeText(activity, "设置成功", Toast.LENGTH_LONG).show();
                        }
                    });
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public interface ScoreListener {
        void onScoreSet(int score);
    }
}
