/*
 * Shows one story category: start passes a title and a StoryType in the intent, and onCreate puts
 * the title in the toolbar and fills contentLayout with a StoryListViewForCategory built for that
 * type. refresh is called once, after the list view is attached, to load its contents. The only
 * interaction handled here is the back image, which closes the screen.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.core.StoryType;
import com.tallavia.guitarmusic.view.StoryListViewForCategory;
import com.garvorio.base.util.CommonUtil;

public class StoryCategoryActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backImage;

    public static void start(Context context, StoryType storyType, String title) {
        Intent intent = new Intent(context, StoryCategoryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("storyType", storyType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_category);
        View toolbar = findViewById(R.id.toolbar);
        CommonUtil.setToolBarPaddingAndHeight(this, toolbar);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(getIntent().getStringExtra("title"));

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        StoryType storyType = (StoryType) getIntent().getSerializableExtra("storyType");

        // The list view fills the whole content area in both directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        StoryListViewForCategory view = new StoryListViewForCategory(this, storyType, null);
        contentLayout.addView(view, lp);

        view.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        }
    }

}
