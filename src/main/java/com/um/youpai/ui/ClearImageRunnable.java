/*
 * Clears a material thumbnail on the UI thread; resource id 0 makes the ImageView drop its current
 * drawable. DownloadStateUpdater posts it.
 */
package com.um.youpai.ui;

import android.widget.ImageView;

class ClearImageRunnable implements Runnable {
    private final ImageView imageView;
    final DownloadStateUpdater parent;

    ClearImageRunnable(DownloadStateUpdater updater, ImageView imageView) {
        parent = updater;
        this.imageView = imageView;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.imageView.setImageResource(0);
    }
}
