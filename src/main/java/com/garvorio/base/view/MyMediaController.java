package com.garvorio.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.garvorio.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;

/**
 * MediaController with a download button and a full-screen button at its top right.
 * Both exist once the controller view is built (the first setAnchorView, done by
 * VideoView.setMediaController); before that the getters return null. The owner sets their
 * click listeners and swaps the full-screen icon.
 */
public class MyMediaController extends MediaController {

    private LinearLayout buttonLayout;
    private ImageView fullScreenImage;
    private ImageView downloadImage;

    public MyMediaController(Context context) {
        super(context);
    }

    @Override
    public void setAnchorView(View view) {
        // super rebuilds the controller view and drops every child, so the buttons are put back.
        super.setAnchorView(view);
        if (buttonLayout == null) {
            createButtons();
        }
        if (buttonLayout.getParent() != null) {
            ((ViewGroup) buttonLayout.getParent()).removeView(buttonLayout);
        }
        addView(buttonLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    private void createButtons() {
        Context context = getContext();
        int size = CommonUtil.dip2px(context, 40);
        int padding = CommonUtil.dip2px(context, 10);
        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        downloadImage = new ImageView(context);
        GradientDrawable downloadIcon = new GradientDrawable();
        downloadIcon.setShape(GradientDrawable.OVAL);
        downloadIcon.setColor(Color.WHITE);
        downloadImage.setImageDrawable(downloadIcon);
        downloadImage.setPadding(padding, padding, padding, padding);
        downloadImage.setContentDescription("下载");
        buttonLayout.addView(downloadImage, new LinearLayout.LayoutParams(size, size));

        fullScreenImage = new ImageView(context);
        fullScreenImage.setImageResource(R.drawable.ic_vidcontrol_fullscreen_on);
        fullScreenImage.setPadding(padding, padding, padding, padding);
        fullScreenImage.setContentDescription("全屏");
        buttonLayout.addView(fullScreenImage, new LinearLayout.LayoutParams(size, size));
    }

    public ImageView getFullScreenImage() {
        return fullScreenImage;
    }

    public View getDownloadImage() {
        return downloadImage;
    }
}
