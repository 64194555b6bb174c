/*
 * Button that follows one download's state through the DownloadListener callbacks, each of which
 * sets the label and whether the button can be pressed; it stays enabled only in the normal and
 * error states. getKey reports the key given through setKey, null until then.
 */
package com.tallavia.guitarmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.garvorio.base.download.DownloadListener;

@SuppressLint("AppCompatCustomView")
public class DownloadButton extends Button implements DownloadListener {

    public String key;


    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadButton(Context context) {
        super(context);
        init();
    }

    public final void init() {
    }

    @Override
    public void onNormal() {
        setText("下载");
        setEnabled(true);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void onError() {
        setText("下载出错");
        setEnabled(true);
    }

    @Override
    public void onWait() {
        setText("等待");
        setEnabled(false);
    }

    @Override
    public void onProgress(int progress) {
        // Shows the raw value with a percent sign, so 42 reads "42%".
        setText(progress + "%");
        setEnabled(false);
    }

    @Override
    public void onFinish() {
        setText("已下载");
        setEnabled(false);
    }

    public void setKey(String key) {
        this.key = key;
    }
}
