package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.net.api.request.PhotoListResult;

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
            PhotoListResult photolistresult = (PhotoListResult) resultBundle.getSerializable("result_obj");
            // If the response touched any photo, comment or praise, the rows between the current
            // last and first ranks are reloaded from TimeLineDao and replace the list. This needs
            // photoList to be non-empty.
            if (photolistresult.photos.size() > 0 || photolistresult.comments.size() > 0 || photolistresult.praises.size() > 0) {
                ArrayList arraylist = (new TimeLineDao()).queryByFlagAndIdRange("t_p", 0, ((PhotoInfo) listener.ui.photoList.get(-1 + listener.ui.photoList.size())).rank, ((PhotoInfo) listener.ui.photoList.get(0)).rank);

                listener.ui.photoList.clear();
                listener.ui.photoList.addAll(arraylist);
                listener.ui.timelineAdapter.notifyDataSetChanged();
            }
            // The server message is shown whether or not the list changed.
            if (!TextUtils.isEmpty(photolistresult.message)) {
                listener.ui.showToast(photolistresult.message, true);
            }
        }
    }
}
