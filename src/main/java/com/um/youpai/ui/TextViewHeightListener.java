/*
 * Sets the held TextView's height to each value reported through HeightListener, in pixels as
 * setHeight takes them.
 */
package com.um.youpai.ui;

import android.widget.TextView;

import com.um.widget.HeightListener;

/**
 * 此类用于：TextView 高度监听器
 */
class TextViewHeightListener implements HeightListener {

    final TPhotoUI ui;
    private final TextView textView;

    TextViewHeightListener(TPhotoUI tphotoui, TextView textview) {
        super();
        ui = tphotoui;
        textView = textview;
    }

    @Override
    public void onHeightChanged(int i) {
        textView.setHeight(i);
    }
}
