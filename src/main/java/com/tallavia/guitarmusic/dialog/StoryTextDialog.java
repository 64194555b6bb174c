/*
 * A bottom-sheet dialog shows a blog's items as a vertical stack of views. Items of type 1 become
 * tappable images, items of type 0 become text, and any other type is skipped. Each image's
 * full-size URL is added to imageUrls in order. Each image view keeps its place in that list, so
 * tapping it opens the photo browser at that image with the blog title. All content is built once
 * in the constructor from the Blog passed in.
 */
package com.tallavia.guitarmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoviewUtil;

import java.util.ArrayList;

public class StoryTextDialog extends Dialog implements View.OnClickListener {
    public View cancelButton;
    public LinearLayout contentLayout;
    /**
     * Full-size image URLs in item order. Every image's click handler shares this list, and it is
     * filled before the dialog shows, so it is complete before any tap.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();

    public StoryTextDialog(Activity context, Blog blog) {
        super(context, R.style.BottomDialog);

        setContentView(R.layout.dialog_story_text_list);

        setWidthToScreen(context);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.itemLayout);

        addBlogItems(blog);

    }

    public final void setWidthToScreen(Context c) {
        Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        }
    }

    public final void addBlogItems(final Blog blog) {
        // 增加多媒体信息
        if (blog.getItems() != null && blog.getItems().size() > 0) {

            // Counts only image items, so it indexes imageUrls rather than the blog's items; for
            // the items text, image, text, image, the two images get indices 0 and 1.
            int imageIndex = -1;

            for (int i = 0; i < blog.getItems().size(); i++) {

                BlogItem item = blog.getItems().get(i);

                if (item.getT() == 1) {// 图片

                    // Copied into a final local so each click listener keeps its own index.
                    final int currentImageIndex = ++imageIndex;

                    String code = item.getC();

                    // A bare code becomes a full URL made of the base URL, the code and a
                    // -complete2000.jpg suffix; a value that already starts with http is used as
                    // it is.
                    if (!code.startsWith("http") && !code.startsWith("https")) {
                        imageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + code + "-complete2000.jpg");
                    } else {
                        imageUrls.add(code);
                    }

                    ImageView imageView = new ImageView(getContext());
                    imageView.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every view, image or text, gets the same 8 dp top gap, converted to pixels
                    // for the screen density.
                    params.topMargin = CommonUtil.dip2px(getContext(), 8);
                    contentLayout.addView(imageView, params);

                    //加载图片
                    ImageHelper.getInstance(getContext()).disPlayQiniuImageWithImageStyle(code, imageView, "blog_list.jpg");

                    // The inline view loads the raw code with the blog_list.jpg style, while the
                    // browser opened here uses the full-size URLs collected above.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoviewUtil.startImageBrower(getContext(), currentImageIndex, imageUrls, blog.getTitle());
                        }
                    });

                } else if (item.getT() == 0) {// 文字
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(Color.BLACK);
                    textView.setText(item.getC());
                    // A plain number here is in sp, TextView's default unit; with the 1.3× line
                    // spacing below, long text is easier to read.
                    textView.setTextSize(17);
                    textView.setLineSpacing(0, 1.3f);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = CommonUtil.dip2px(getContext(), 8);
                    contentLayout.addView(textView, params);

                }
            }

        }

    }


}
