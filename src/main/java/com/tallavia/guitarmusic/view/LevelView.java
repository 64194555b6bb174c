/*
 * TextView that shows a user level as "Lv" and the number, then the level name after a space when
 * one is given.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A user's level badge, such as "Lv3 学童".
 */
public class LevelView extends TextView {

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level, String levelName) {
        // An empty or null name adds nothing: level 3 with no name shows "Lv3", and with 学童 it
        // shows "Lv3 学童".
        setText("Lv" + level + (TextUtils.isEmpty(levelName) ? "" : " " + levelName));
    }
}
