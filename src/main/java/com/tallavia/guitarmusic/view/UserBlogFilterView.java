/*
 * Turns three tappable labels into a single-choice filter. A tap reports the choice to the
 * registered FilterListener and then recolours the labels so only the tapped one stands out.
 * initView inflates the layout and makes this view the click handler for all three labels, and
 * onClick tells them apart by identity. The view keeps no selection state beyond the text colours.
 */
package com.tallavia.guitarmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;

@SuppressLint("NewApi")
public class UserBlogFilterView extends LinearLayout implements View.OnClickListener {
    public TextView singTv;
    public TextView allTv;
    public TextView tabsTv;
    public FilterListener filterListener;
    public LayoutInflater layoutInflater;


    /**
     * One method per label; each tap on a label calls exactly one of them.
     */
    public interface FilterListener {
        void onAllSelected();
        void onSingSelected();
        void onTabsSelected();
    }

    public UserBlogFilterView(Context context) {
        super(context);
        initView();
    }

    public UserBlogFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserBlogFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the labels exist however the view is created.
     */
    public final void initView() {

        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.user_blog_filter_view, this);
        allTv = (TextView) findViewById(R.id.allTv);
        singTv = (TextView) findViewById(R.id.singTv);
        tabsTv = (TextView) findViewById(R.id.tabsTv);
        allTv.setOnClickListener(this);
        singTv.setOnClickListener(this);
        tabsTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compares references, so only the three labels found in initView are handled and any
        // other view is ignored.
        if (view == allTv) {
            // filterListener is called without a null check, so setOnProductFilterListener must
            // run before the user can tap a label.
            this.filterListener.onAllSelected();
            allTv.setTextColor(Color.parseColor("#ff5000"));
            singTv.setTextColor(Color.parseColor("#333333"));
            tabsTv.setTextColor(Color.parseColor("#333333"));
        } else if (view == tabsTv) {
            this.filterListener.onTabsSelected();
            tabsTv.setTextColor(Color.parseColor("#ff5000"));
            allTv.setTextColor(Color.parseColor("#333333"));
            singTv.setTextColor(Color.parseColor("#333333"));
        }else if(view == singTv) {
            this.filterListener.onSingSelected();
            singTv.setTextColor(Color.parseColor("#ff5000"));
            allTv.setTextColor(Color.parseColor("#333333"));
            tabsTv.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 监听回调
     */
    public void setOnProductFilterListener(FilterListener filterListener) {
        // Keeps a single listener; a later call replaces the earlier one.
        this.filterListener = filterListener;
    }
}
