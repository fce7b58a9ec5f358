package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

/**
 * Delivers a timeline thumbnail only if the view still expects that URL.
 */
class TimeLineImageCallback extends ImageLoadCallback {
    final TimeLineAdapter adapter;
    private final ImageView thumb;

    TimeLineImageCallback(TimeLineAdapter adapter, ImageView thumb) {
        this.adapter = adapter;
        this.thumb = thumb;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // Null bitmaps and URLs that no longer match the view's tag are dropped; recycled rows
        // drop stale loads.
        if (bitmap != null && url.equals(thumb.getTag())) {
            adapter.ui.runOnUiThread(new SetImageTask(this, thumb, bitmap));
        }
    }
}
