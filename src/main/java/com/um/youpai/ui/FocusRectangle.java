/*
 * Draws nothing of its own; it only sizes itself to the focus indicator drawable.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.um.youpai.R;

/**
 * Focus indicator view, measured to the size of the focus drawable.
 */
class FocusRectangle extends View
{
    
    public FocusRectangle(Context c, AttributeSet aset)
    {
        super(c, aset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width and height come from the drawable's intrinsic size, and the measure modes
        // passed in by the parent are kept.
        Drawable d = getResources().getDrawable(R.drawable.img_photograph_duijiao);
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        int widthSize = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        int heightSize = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthSize, heightSize);
    }
}
