/*
 * Forwards each sync result bundle to ApplyResultRunnable on the UI thread, whatever its result
 * code, and returns false.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class UiPostingResultListener implements ResultCallback {
    final TPhotoUI ui;

    UiPostingResultListener(TPhotoUI tphotoui) {
        super();
        ui = tphotoui;
    }

    @Override
    public boolean onResult(int i, Bundle bundle) {

        ui.runOnUiThread(new ApplyResultRunnable(this, bundle));

        return false;
    }
}
