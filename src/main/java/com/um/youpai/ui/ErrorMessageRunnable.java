/*
 * Runs on the UI thread for a failed album load. It toasts result_msg, or the network error string
 * when that is null or empty, and then dismisses the loading dialog.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class ErrorMessageRunnable implements Runnable {
    private final Bundle bundle;
    final AlbumLoadCallback parent;

    ErrorMessageRunnable(AlbumLoadCallback callback, Bundle bundle) {
        parent = callback;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public void run() {
        String msg = this.bundle.getString("result_msg");
        parent.activity.showToast(TextUtils.isEmpty(msg) ? parent.activity.getString(R.string.network_exception) : msg, false);
        parent.activity.dismissDialog();
    }
}
