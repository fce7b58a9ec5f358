/*
 * Passes ImageLoader results for timeline thumbnails to the UI thread through SetImageTask, using
 * the given activity's runOnUiThread.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

/**
 * Delivers a loaded image only if the view still expects that URL.
 */
class TimeLineImageCallback extends ImageLoadCallback {
    final Activity activity;
    private final ImageView thumb;

    TimeLineImageCallback(Activity activity, ImageView thumb) {
        this.activity = activity;
        this.thumb = thumb;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // A null bitmap, or a tag that TimeLineAdapter.getView has since changed to another URL,
        // means the result is dropped.
        if (bitmap != null && url.equals(thumb.getTag())) {
            activity.runOnUiThread(new SetImageTask(this, thumb, bitmap));
        }
    }
}
