/*
 * A SpannableString whose whole text carries one ClickableSpan. The span draws in the given color
 * with no underline and calls the listener, if there is one, on tap.
 */
package com.garvorio.base.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 整段可点击的文字（指定颜色，无下划线）。显示它的 TextView 需设置 LinkMovementMethod。
 */
public class ClickableSpannableString extends SpannableString {

    public interface OnSpanClickListener {
        void onSpanClick();
    }

    public ClickableSpannableString(String text, final int color, final OnSpanClickListener listener) {
        super(text);
        // The span runs from index 0 to the text's length, so every character responds to a tap.
        setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onSpanClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the link color and underline that ClickableSpan would otherwise apply.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
