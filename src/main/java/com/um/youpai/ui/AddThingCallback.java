/*
 * Receives the network result of adding checked photos to an event album and hands it to a
 * UI-thread task, together with the ranks that were sent and the target album.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.AlbumInfo;

import java.util.ArrayList;

class AddThingCallback implements ResultCallback {
    final EventAlbumDialog dialog;
    private final ArrayList repeat;
    private final AlbumInfo albumInfo;

    AddThingCallback(EventAlbumDialog dialog, ArrayList repeat, AlbumInfo albumInfo) {
        this.dialog = dialog;
        this.repeat = repeat;
        this.albumInfo = albumInfo;
    }

    @Override
    public boolean onResult(int resultCode, Bundle params) {
        // The album, the timeline list and the views are all updated inside AddThingResultTask on
        // the UI thread, not here.
        dialog.ui.runOnUiThread(new AddThingResultTask(this, params, repeat, albumInfo));
        return false;
    }
}
