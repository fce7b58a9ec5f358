/*
 * Receives thumbnails from the image loader for one list row and applies them on the UI thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class VoiceThumbLoader extends ImageLoadCallback {
    final VoiceItemAdapter adapter;
    private final ImageView imageView;

    VoiceThumbLoader(VoiceItemAdapter voiceItemAdapter, ImageView imageView) {
        this.adapter = voiceItemAdapter;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // The view's tag holds the url last requested for it, so a bitmap for any other url is
        // dropped and a late load cannot overwrite a newer thumbnail.
        if (url.equals(((VoiceItemTag) this.imageView.getTag()).url)) {
            this.adapter.activity.runOnUiThread(new VoiceThumbApplier(this, this.imageView, bitmap));
        }
    }
}
