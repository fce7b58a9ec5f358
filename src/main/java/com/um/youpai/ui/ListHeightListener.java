/*
 * Keeps a text view's height equal to the height a HeightListener source reports, applied on each
 * change.
 */
package com.um.youpai.ui;

import android.widget.TextView;

import com.um.widget.HeightListener;

class ListHeightListener implements HeightListener
{
    final TVoicePhotoUI activity;

    private final TextView textView;

    ListHeightListener(TVoicePhotoUI uvoicephotoui, TextView textview)
    {
        super();
        activity = uvoicephotoui;
        textView = textview;
    }

    /* (non-Javadoc)
     * @see com.um.widget.HeightListener#onHeightChanged(int)
     */
    @Override
    public void onHeightChanged(int height)
    {
        textView.setHeight(height);
    }
}
