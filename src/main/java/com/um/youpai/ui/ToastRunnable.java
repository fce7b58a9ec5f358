/*
 * Shows a long toast with a message from TPhotoOtherPraiseCallback, using the activity reached
 * through the callback's owner adapter as context.
 */
package com.um.youpai.ui;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final TPhotoOtherPraiseCallback callback;
    private final String message;

    ToastRunnable(TPhotoOtherPraiseCallback tphotootherpraisecallback,
                  String s) {
        super();
        callback = tphotootherpraisecallback;
        message = s;
    }

    @Override
    public void run() {
        // Must run on the UI thread.
        Toast.makeText(callback.owner.adapter.activity, message, Toast.LENGTH_LONG).show();
    }
}
