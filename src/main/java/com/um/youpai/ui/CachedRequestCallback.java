/*
 * Handles the user-info response queued by TPhotoLoadRunnable: a successful, non-null
 * DisplaySettings is stored in the UI's helper under userDir and then bound to the header on the
 * UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.DisplaySettings;

class CachedRequestCallback implements ResultCallback {
    final TPhotoLoadRunnable loadRunnable;

    CachedRequestCallback(TPhotoLoadRunnable tphotoloadrunnable) {
        super();
        loadRunnable = tphotoloadrunnable;
    }

    @Override
    public boolean onResult(int i, Bundle bundle) {
        if (bundle.getInt("result_code") == 0) {
            DisplaySettings displaysettings = (DisplaySettings) bundle.getSerializable("result_obj");
            if (displaysettings != null) {
                // Storing under userDir lets the next TPhotoLoadRunnable run bind these settings
                // straight from helper before its own request returns.
                loadRunnable.ui.helper.put(loadRunnable.ui.userDir, displaysettings);
                loadRunnable.ui.runOnUiThread(new BindDetailRunnable(loadRunnable.ui, displaysettings));
            }
        }

        return false;
    }
}
