/*
 * Shows or hides the soft keyboard for a view through InputMethodManager. Showing first gives the
 * view focus, because the keyboard is shown for the focused view; hiding goes through the view's
 * window token.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏
 */
public class InputMethodUtil {

    public static void setSoftInputShow(Context context, boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
