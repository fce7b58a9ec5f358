/*
 * Sets a loaded timeline thumbnail on its ImageView. TimeLineImageCallback posts this task to the
 * UI thread only after checking that the view still expects that URL.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class SetImageTask implements Runnable {
    final TimeLineImageCallback parent;
    private final ImageView thumb;
    private final Bitmap bitmap;

    SetImageTask(TimeLineImageCallback parent, ImageView thumb, Bitmap bitmap) {
        this.parent = parent;
        this.thumb = thumb;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        thumb.setImageDrawable(new BitmapDrawable(bitmap));

    }
}
