/*
 * Receives the result of a page request whose items are appended and hands the work to the UI
 * thread: a non-empty list goes to AppendListRunnable, and AppendDoneRunnable is posted after it
 * for every result.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class AppendResultCallback implements ResultCallback {

    final TFriendDynamicUI owner;

    AppendResultCallback(final TFriendDynamicUI ui) {
        this.owner = ui;
    }

    @Override
    public boolean onResult(int requestId, Bundle bundle) {
        boolean more_data = true;
        if (bundle.getInt("result_code") == 0) {
            @SuppressWarnings("unchecked")
            ArrayList<PhotoInfo> list = (ArrayList<PhotoInfo>) bundle
                    .getSerializable("result_obj");
            // more_data stays true on a failed result, so only a successful empty page turns
            // load-more off.
            more_data = list.size() > 0;
            if (list.size() > 0)
                this.owner.runOnUiThread(new AppendListRunnable(this, list));
        }
        this.owner.runOnUiThread(new AppendDoneRunnable(this, bundle,
                more_data));
        return false;
    }
}
