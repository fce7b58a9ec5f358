/*
 * Puts a loaded thumbnail into its ImageView on the UI thread, after VoiceThumbLoader has checked
 * that the view still wants that url.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class VoiceThumbApplier implements Runnable {
    final VoiceThumbLoader owner;
    private final Bitmap bitmap;
    private final ImageView imageView;

    VoiceThumbApplier(VoiceThumbLoader voiceThumbLoader, ImageView imageView, Bitmap bitmap) {
        this.owner = voiceThumbLoader;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.imageView.setImageDrawable(new BitmapDrawable(this.bitmap));
    }
}
