/*
 * Holds the view references of one timeline row, so a recycled row needs no findViewById.
 * TimeLineAdapter creates it and stores it as the row view's tag.
 */
package com.um.youpai.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.TimeLineTextView;

public class TimeLineViewHolder {
    ImageView thumb;
    TimeLineTextView shareText;
    TextView time;
    TextView date;
    ImageView resultImage;
    CheckBox checkBox;
    
    final TimeLineAdapter adapter;
    
    public TimeLineViewHolder(final TimeLineAdapter adapter) {
        this.adapter = adapter;
    }
}
