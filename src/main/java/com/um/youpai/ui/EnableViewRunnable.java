/*
 * Sets one view enabled when run, so it can be posted to a handler or queue to turn a control back
 * on later.
 */
package com.um.youpai.ui;

import android.view.View;

class EnableViewRunnable implements Runnable {
    final TakePhotoActivity activity;
    private final View view;

    EnableViewRunnable(TakePhotoActivity takePhotoActivity, View view) {
        this.activity = takePhotoActivity;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setEnabled(true);
    }
}
