/*
 * Runs on the adapter's handler after a successful load, hiding the row's progress bar and setting
 * the loaded bitmap. A null bitmap leaves the image view as it was.
 */
package com.um.youpai.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

class ShowImageRunnable implements Runnable {
    final ImageLoadCallback callback;
    private final ProgressBar progressBar;
    private final Bitmap bitmap;
    private final ImageView imageView;

    ShowImageRunnable(ImageLoadCallback imageLoadCallback, ProgressBar progressBar, Bitmap bitmap, ImageView imageView) {
        this.callback = imageLoadCallback;
        this.progressBar = progressBar;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        this.progressBar.setVisibility(View.INVISIBLE);
        if (this.bitmap != null) {
            this.imageView.setImageBitmap(this.bitmap);
        }
    }
}
