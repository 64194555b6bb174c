/*
 * A bottom-sheet dialog picks when playback should stop: never, after a number of items, or after
 * a number of minutes. Its layout holds rows of TextViews whose string tags "1" to "8" stand for
 * the choices. Tapping one sends the matching type and count to AudioPlayerManager and closes the
 * dialog. The dialog registers with the manager as a listener when it is built and unregisters in
 * onStop. Of the callbacks, only onPlayTime does work: it maps the manager's current setting back
 * to a tag and colors that option as selected.
 */
package com.tallavia.guitarmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;

import java.util.ArrayList;
import java.util.List;

public class PlayTimeDialog extends Dialog implements AudioPlayerManager.AuidoPlayManagerLister {

    public LinearLayout itemsLayout;

    /**
     * Every option view in layout order; onPlayTime walks this list to recolor them.
     */
    public List<TextView> timeViews = new ArrayList<>();


    public PlayTimeDialog(Activity context) {
        super(context, R.style.BottomDialog);

        setContentView(R.layout.dialog_play_time);

        setWidthToScreen(context);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        itemsLayout = (LinearLayout) findViewById(R.id.itemsLayout);

        // Expects exactly two levels: each child of itemsLayout is a ViewGroup, and each of its
        // children is a TextView. Any other view type fails the cast.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) itemsLayout.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                TextView timeView = (TextView) layout.getChildAt(j);
                timeViews.add(timeView);
                timeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPlayTimeByTag((TextView) v);
                    }
                });
            }

        }

        // The registration lasts from construction until onStop, so the highlight follows the
        // manager's setting while the dialog is in use.
        AudioPlayerManager.getInstance(getContext()).registerListener(this);

    }

    public final void setWidthToScreen(Context c) {
        Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Only onPlayTime reacts to the manager; the other callbacks are left empty.
     */
    @Override
    public void onOrderType(int type) {

    }

    @Override
    public void onLoadError(Blog blog) {

    }

    @Override
    public void onProgress(Blog blog, int currentTime, int totalTime) {

    }

    @Override
    public void onPlayerBufferingUpdate(Blog blog, int precent) {

    }

    @Override
    public void onPlayerPause(Blog blog) {

    }

    @Override
    public void onPlayerStart(Blog blog) {

    }

    @Override
    public void onPalyerCompletion(Blog blog) {

    }

    @Override
    public void onStartPlayNext(Blog blog) {

    }

    @Override
    public void onStartPrepare(Blog blog) {

    }

    @Override
    public void onPrepared(Blog blog) {

    }

    @Override
    public void onStop(Blog blog) {

    }

    @Override
    public void onPlayTimeEnd() {

    }

    public final void setPlayTimeByTag(TextView timeText) {
        // The tag is read as a String; a tag outside "1" to "8" matches no case, changes no
        // setting, and still closes the dialog.
        String timeTag = (String) timeText.getTag();

        // Even tags are minute limits (2 → 15, 4 → 30, 6 → 45, 8 → 60). Tags 3, 5 and 7 are item
        // counts of 1, 5 and 10. Tag 1 is unlimited, with a count of 0.
        switch (timeTag) {
            case "1":
                AudioPlayerManager.getInstance(getContext()).setPlayTime(AudioPlayerManager.PLAY_TIME_TYPE_UNLIMIT, 0);
                break;
            case "2":
                AudioPlayerManager.getInstance(getContext()).setPlayTime(AudioPlayerManager.PLAY_TIME_TYPE_MINUTE, 15);
                break;
            case "3":
                AudioPlayerManager.getInstance(getContext()).setPlayTime(AudioPlayerManager.PLAY_TIME_TYPE_NUMBER, 1);
                break;
            case "4":
                AudioPlayerManager.getInstance(getContext()).setPlayTime(AudioPlayerManager.PLAY_TIME_TYPE_MINUTE, 30);
                break;
            case "5":
                AudioPlayerManager.getInstance(getContext()).setPlayTime(AudioPlayerManager.PLAY_TIME_TYPE_NUMBER, 5);
                break;
            case "6":
                AudioPlayerManager.getInstance(getContext()).setPlayTime(AudioPlayerManager.PLAY_TIME_TYPE_MINUTE, 45);
                break;
            case "7":
                AudioPlayerManager.getInstance(getContext()).setPlayTime(AudioPlayerManager.PLAY_TIME_TYPE_NUMBER, 10);
                break;
            case "8":
                AudioPlayerManager.getInstance(getContext()).setPlayTime(AudioPlayerManager.PLAY_TIME_TYPE_MINUTE, 60);
                break;
        }

        dismiss();

    }

    @Override
    public void onPlayTime(int type, int count, String timeMsg) {
        // 把当前设置映射回对应选项的tag
        String selectTag = null;
        if (type == AudioPlayerManager.PLAY_TIME_TYPE_UNLIMIT) {
            selectTag = "1";
        } else if (type == AudioPlayerManager.PLAY_TIME_TYPE_NUMBER) {

            if (count == 1) {
                selectTag = "3";
            } else if (count == 5) {
                selectTag = "5";
            } else if (count == 10) {
                selectTag = "7";
            }

        } else if (type == AudioPlayerManager.PLAY_TIME_TYPE_MINUTE) {

            if (count == 15) {
                selectTag = "2";
            } else if (count == 30) {
                selectTag = "4";
            } else if (count == 45) {
                selectTag = "6";
            } else if (count == 60) {
                selectTag = "8";
            }

        }

        // A setting with no matching option, such as MINUTE with 20, leaves every color as it was
        // instead of clearing the highlight.
        if (selectTag != null) {

            for (TextView t : timeViews) {
                if(selectTag.equals(t.getTag())){
                    // The matching option turns #FC737D and all the others #555555, so at most one
                    // option stands out.
                    t.setTextColor(Color.parseColor("#FC737D"));
                }else{
                    t.setTextColor(Color.parseColor("#555555"));
                }
            }

        }

    }

    /**
     * Undoes the registration from the constructor, so the manager no longer holds this dialog as
     * a listener once it stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        AudioPlayerManager.getInstance(getContext()).unRegisterListener(this);
    }



}
