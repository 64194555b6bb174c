/*
 * Keeps a row of dot ImageViews in step with a ViewPager. init rebuilds count dots and replaces
 * any listener it earlier added to a pager. After that, each page selection marks one dot with
 * selectedRes and the rest with normalRes.
 */
package com.garvorio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots for a pager. The pager may have more pages than dots (an endless banner):
 * page p lights dot p % count.
 */
public class MyPageIndicator extends LinearLayout {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int count;
    private int selectedRes;
    private int normalRes;

    public MyPageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param size   dot width and height in px
     * @param margin space between dots in px
     */
    public void init(ViewPager viewPager, int count, int size, int margin, int selectedRes, int normalRes) {
        // Detaching the old listener keeps a repeated init from leaving two listeners updating the
        // dots.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        removeAllViews();
        this.viewPager = viewPager;
        this.count = count;
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                // Only the gaps between dots get a margin, so count dots take count*size +
                // (count-1)*margin px.
                lp.leftMargin = margin;
            }
            addView(dot, lp);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Marks the current page at once, since no selection event fires for it.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        // Zero dots would make the modulo below divide by zero.
        if (count <= 0) {
            return;
        }
        // For example, 5 dots and page 12 light dot 2.
        int selected = position % count;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == selected ? selectedRes : normalRes);
        }
    }
}
