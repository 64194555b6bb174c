/*
 * Small layout that inflates audio_view from every constructor and fills its duration text through
 * setDuration.
 */
package com.tallavia.guitarmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;

@SuppressLint("NewApi")
public class AudioView extends LinearLayout {

    public TextView durationView;

    public AudioView(Context context) {
        super(context);
        initView();
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.audio_view,this);
        durationView= (TextView) findViewById(R.id.durationTv);
    }

    /**
     * Divides by 1000 with integer division and appends s', so 2500 shows 2s' and 999 shows 0s';
     * zero or negative values clear the text.
     */
    public void setDuration(int duration){
        if(duration>0){
            durationView.setText(duration/1000+"s'");
        }else{
            durationView.setText("");
        }
    }
}
