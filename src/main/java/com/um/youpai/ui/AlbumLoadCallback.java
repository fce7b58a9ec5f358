/*
 * On a zero result code, loads every stored event album and asks the activity to fetch their
 * photos. Any other code posts a toast of the server message, or of a network error, to the UI
 * thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class AlbumLoadCallback implements ResultCallback {
    final MokaAlbumActivity activity;

    AlbumLoadCallback(MokaAlbumActivity act) {
        this.activity = act;
    }

    @Override // com.um.youpai.net.ResultCallback
    public boolean onResult(int requestId, Bundle bundle) {
        if (bundle.getInt("result_code") == 0) {
            EventAlbumDao dao = new EventAlbumDao();
            ArrayList albums = dao.loadAll();
            activity.requestEventPhotos(albums);
        } else {
            activity.uiHandler.post(new ErrorMessageRunnable(this, bundle));
        }
        return false;
    }
}
