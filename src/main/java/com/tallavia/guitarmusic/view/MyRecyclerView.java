/*
 * LRecyclerView whose three constructors each call initScroller right after the parent
 * constructor. That call only creates a LinearSmoothScroller and drops it, so the view behaves as
 * a plain LRecyclerView.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class MyRecyclerView extends LRecyclerView {


    public MyRecyclerView(Context context) {
        super(context);
        initScroller(context);
    }


    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }


    // The created scroller is not kept
    public final void initScroller(Context context) {
        new LinearSmoothScroller(context);
    }


}
