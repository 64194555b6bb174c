/*
 * Keeps one loading dialog in a static field and reuses it while callers pass the same Context. A
 * different Context dismisses the old dialog if it is showing and builds a new one. The dialog is
 * a rounded, translucent black panel with a spinner and a message line, on a transparent window.
 */
package com.garvorio.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvorio.base.util.CommonUtil;

/**
 * 加载中对话框，每个 Context 共用一个
 */
public class LoadingDialog extends Dialog {

    public static LoadingDialog instance;

    public TextView msgView;

    /**
     * 创建时传入的 Context（getContext() 返回的是包了主题的 Context）
     */
    public Context ownerContext;

    public LoadingDialog(Context context) {
        super(context);
        ownerContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside does not close it. The back key still can, because a Dialog stays
        // cancelable by default.
        setCanceledOnTouchOutside(false);

        int padding = CommonUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(CommonUtil.dip2px(context, 8));
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        msgView = new TextView(context);
        msgView.setTextColor(Color.WHITE);
        msgView.setTextSize(14);
        msgView.setPadding(0, padding / 2, 0, 0);
        msgView.setText("加载中...");
        layout.addView(msgView);
        setContentView(layout);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded panel visible, with no
            // default frame around it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog getInstance(Context context) {
        // An identity check against ownerContext: a different Context object, even for the same
        // screen, rebuilds the dialog.
        if (instance == null || instance.ownerContext != context) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    public LoadingDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    public static void show(Context context) {
        // Resets the text to the default each time, so a message from an earlier setMsg call does
        // not carry over.
        getInstance(context).setMsg("加载中...").show();
    }

    /**
     * The context argument is not consulted; whichever dialog is held in instance is closed if it
     * is showing.
     */
    public static void dissmiss(Context context) {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }
}
