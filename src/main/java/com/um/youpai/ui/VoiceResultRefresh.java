/*
 * Runs on the list's UI thread after a sync callback, and acts only on a result_code of 0.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.SyncResult;

import java.util.ArrayList;

/**
 * Reloads the voice list from the database after a sync that deleted at least one entry or failed
 * one in the audit.
 */
class VoiceResultRefresh implements Runnable {
    final VoiceCallbackBridge owner;
    private final Bundle resultBundle;

    VoiceResultRefresh(VoiceCallbackBridge voiceCallbackBridge, Bundle bundle) {
        this.owner = voiceCallbackBridge;
        this.resultBundle = bundle;
    }

    @Override
    public void run() {
        if (this.resultBundle.getInt("result_code") == 0) {
            // With code 0 the bundle must carry a SyncResult under result_obj.
            SyncResult result = (SyncResult) this.resultBundle.getSerializable("result_obj");
            if (result.deleteIds.size() > 0 || result.picFailIds.size() > 0 || result.textFailIds.size() > 0) {
                // The range runs from the last item's rank to the first item's rank, and 0 is
                // passed as is. items must be non-empty here, since an empty list makes size() - 1
                // equal -1.
                ArrayList<PhotoInfo> items = new TimeLineDao().queryByIdRange("t_p_voice", 0, ((PhotoInfo) this.owner.activity.items.get(this.owner.activity.items.size() - 1)).rank, ((PhotoInfo) this.owner.activity.items.get(0)).rank);
                // The list is cleared and refilled in place, then the adapter is notified so rows
                // rebind to the new content.
                this.owner.activity.items.clear();
                this.owner.activity.items.addAll(items);
                this.owner.activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
