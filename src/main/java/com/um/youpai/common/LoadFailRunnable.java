/*
 * Runs on the adapter's handler after a failed load, hiding the row's progress bar and showing the
 * load-failure drawable in its image view.
 */
package com.um.youpai.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.um.youpai.R;

class LoadFailRunnable implements Runnable {
    final ImageLoadCallback callback;
    private final ProgressBar progressBar;
    private final ImageView imageView;

    LoadFailRunnable(ImageLoadCallback imageLoadCallback, ProgressBar progressBar, ImageView imageView) {
        this.callback = imageLoadCallback;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.imageView.setImageResource(R.drawable.photoload_fail);
    }
}
