/*
 * Handles a timeline photo load. When it succeeds with photos, it saves them under the t_p key and
 * prepends them on the UI thread. In every case it then posts the result to the list view.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class TPhotoLoadCallback implements ResultCallback {
    final TPhotoArrangeUI ui;
    
    TPhotoLoadCallback(final TPhotoArrangeUI ui) {
        this.ui = ui;
    }

    @Override
    public boolean onResult(final int requestId, final Bundle param) {
        final int result_code = param.getInt("result_code");
        if (result_code == 0) {
            final ArrayList<PhotoInfo> items = (ArrayList<PhotoInfo>) param.getSerializable("result_obj");
            if (items.size() > 0) {
                // The photos are written before the UI task is posted, on the callback's own
                // thread.
                new TimeLineDao().insertOrReplaceAll("t_p", items);
                ui.runOnUiThread(new AddItemsTask(this, items));
            }
        }
        
        param.getInt("result_code");
        // This is posted after AddItemsTask, so the UI thread prepends the photos before it
        // reports the result.
        ui.runOnUiThread(new RefreshTask(this, param));
        return false;
    }
}
