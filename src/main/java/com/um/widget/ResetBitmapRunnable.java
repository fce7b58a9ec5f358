/*
 * Runnable that, when run, makes a deferred call to setImageRotateBitmapResetBase on the given
 * ImageViewTouchBase, with the bitmap and reset flag captured at construction.
 */
package com.um.widget;

import com.um.youpai.mgr.RotatableBitmap;

class ResetBitmapRunnable implements Runnable {
    
    ResetBitmapRunnable(ImageViewTouchBase context, RotatableBitmap bitmap, boolean reset) {
        view = context;
        mBitmap = bitmap;
        mReset = reset;
    }

    public void run() {
        view.setImageRotateBitmapResetBase(mBitmap, mReset);
    }
    
    final ImageViewTouchBase view;
    
    private final RotatableBitmap mBitmap;
    private final boolean mReset;
}
