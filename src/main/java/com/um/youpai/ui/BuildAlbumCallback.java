/*
 * Receives the create-album network result and posts it to the UI thread, where
 * BuildAlbumResultTask updates the album list and shows a toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class BuildAlbumCallback implements ResultCallback {
    final BuildAlbumDialog dialog;

    BuildAlbumCallback(BuildAlbumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onResult(int resultCode, Bundle bundle) {
        dialog.ui.runOnUiThread(new BuildAlbumResultTask(this, bundle));
        return false;
    }
}
