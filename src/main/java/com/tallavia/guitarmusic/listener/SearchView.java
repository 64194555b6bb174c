/*
 * Abstract layout that stores a search keyword and calls the subclass's onKeywordChanged only when
 * setKeyword receives a new, non-empty value.
 */
package com.tallavia.guitarmusic.listener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class SearchView extends LinearLayout {

    public String keyword;

    /**
     * Null or empty input and a repeat of the stored keyword return silently, so calling it twice
     * with one word triggers a single reload; the field is set before the callback reads it.
     */
    public void setKeyword(String keyword) {
        if(TextUtils.isEmpty(keyword)){
            return;
        }
        if(keyword.equals(this.keyword)){
            return;
        }
        this.keyword=keyword;
        onKeywordChanged();
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onKeywordChanged();
}
