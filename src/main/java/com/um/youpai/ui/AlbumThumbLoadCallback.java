/*
 * Receives a loaded album cover and posts it to the UI thread only if the ImageView's tag still
 * equals the URL that was requested.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class AlbumThumbLoadCallback extends ImageLoadCallback {
    final EventAlbumAdapter adapter;
    private final ImageView thumb;

    AlbumThumbLoadCallback(EventAlbumAdapter adapter, ImageView thumb) {
        this.adapter = adapter;
        this.thumb = thumb;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // A null bitmap, or a tag that now holds a different URL, means the result is dropped.
        if (bitmap != null && url.equals(thumb.getTag())) {
            adapter.ui.runOnUiThread(new SetThumbTask(this, thumb, bitmap));
        }
    }
}
