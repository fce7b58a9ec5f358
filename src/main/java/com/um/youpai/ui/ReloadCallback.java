/*
 * After a successful reload request, reads every stored event album from the local database and
 * passes the list to saveArrangement.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.AlbumInfo;

import java.util.ArrayList;

class ReloadCallback implements ResultCallback {
    final TPhotoArrangeUI ui;
    
    ReloadCallback(TPhotoArrangeUI ui) {
        this.ui = ui;
    }

    @Override
    public boolean onResult(int requestId, Bundle params) {
        // A non-zero result saves nothing. The database read runs on the thread that delivers this
        // callback.
        if (params.getInt("result_code") == 0) {
            ArrayList<AlbumInfo> infos = new EventAlbumDao().loadAll();
            ui.saveArrangement(infos);
        }

        return false;
    }
}
