package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.SyncResult;

import java.util.ArrayList;

class ApplyResultRunnable implements Runnable {
    final UiPostingResultListener listener;
    private final Bundle resultBundle;

    ApplyResultRunnable(UiPostingResultListener uipostingresultlistener,
                        Bundle bundle) {
        super();
        listener = uipostingresultlistener;
        resultBundle = bundle;
    }

    @Override
    public void run() {
        // Only a zero result code counts as success; other codes are ignored here.
        if (resultBundle.getInt("result_code") == 0) {
            SyncResult photolistresult = (SyncResult) resultBundle.getSerializable("result_obj");
            // If the sync deleted a post or failed one in the audit, the rows between the current
            // last and first ranks are reloaded from TimeLineDao and replace the list. This needs
            // timelineItems to be non-empty.
            if (photolistresult.deleteIds.size() > 0 || photolistresult.picFailIds.size() > 0 || photolistresult.textFailIds.size() > 0) {
                ArrayList arraylist = (new TimeLineDao()).queryByIdRange("t_p", 0, ((PhotoInfo) listener.ui.timelineItems.get(-1 + listener.ui.timelineItems.size())).rank, ((PhotoInfo) listener.ui.timelineItems.get(0)).rank);

                listener.ui.timelineItems.clear();
                listener.ui.timelineItems.addAll(arraylist);
                listener.ui.adapter.notifyDataSetChanged();
            }
            // The server message is shown whether or not the list changed.
            if (!TextUtils.isEmpty(photolistresult.failMessage)) {
                listener.ui.showToast(photolistresult.failMessage, true);
            }
        }
    }
}
