/*
 * Abstract LinearLayout base that declares no members of its own; each of its three constructors
 * passes its arguments unchanged to the matching LinearLayout constructor.
 */
package com.tallavia.guitarmusic.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class BlogRankingView extends LinearLayout {

    public BlogRankingView(Context context) {
        super(context);
    }

    public BlogRankingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogRankingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
