/*
 * Builds a popup menu whose content exists only after setup() runs, so callers must call setup()
 * before showing the window. Entries appear in the fixed order story, talent, grow, question, and
 * each click closes the popup before launching the editor.
 */
package app.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallavia.guitarmusic.activity.BlogEditActivity;
import com.tallavia.guitarmusic.core.BlogType;
import com.garvorio.base.util.CommonUtil;

/**
 * The "+" menu: one entry for each kind of post the editor supports. Choosing one opens
 * BlogEditActivity with that BlogType under "type".
 */
public class DropDownWindow extends PopupWindow {

    public Activity activity;

    public DropDownWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setup() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is 12dp top and bottom and doubled to 24dp left and right for every entry.
        int padding = CommonUtil.dip2px(activity, 12);
        for (final BlogType type : new BlogType[]{BlogType.STORY, BlogType.TALENT, BlogType.GROW, BlogType.QUESTION}) {
            TextView item = new TextView(activity);
            item.setText(type.getName());
            item.setTextColor(Color.parseColor("#333333"));
            item.setTextSize(15);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first keeps the popup from still showing when the user comes back
                    // to this activity.
                    dismiss();
                    Intent intent = new Intent(activity, BlogEditActivity.class);
                    intent.putExtra("type", type);
                    activity.startActivity(intent);
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background gives the popup its white fill; with the next two calls, a touch outside
        // closes it and the popup takes focus, so the back key dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
