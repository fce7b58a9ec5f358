/*
 * Handles pages loaded for RFriendsOtherUI without caching them: a nonempty page is appended and
 * an empty one shows the empty prompt. The refresh indicator is stopped after either.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import java.util.ArrayList;

import com.um.youpai.net.ResultCallback;

class LoadResultCallback implements ResultCallback {
    final RFriendsOtherUI ui;

    LoadResultCallback(RFriendsOtherUI a) {
        ui = a;
    }

    @Override
    public synchronized boolean onResult(int requestCode, Bundle result) {
        boolean success = false;
        int result_code = result.getInt("result_code");
        if (result_code == 0) {
            ArrayList al = (ArrayList) result.getSerializable("result_obj");
            if (al.size() > 0) {
                success = true;
            }
            if (al.size() > 0) {
                ui.runOnUiThread(new AppendItemsTask(this, requestCode, al));
            } else {
                ui.runOnUiThread(new ShowEmptyTextTask(this, requestCode));
            }
        }
        // Load-more stays enabled only when this page had items, so paging stops at the first
        // empty or failed page.
        ui.runOnUiThread(new StopRefreshWithResultTask(this, requestCode, success));
        return false;
    }
}
