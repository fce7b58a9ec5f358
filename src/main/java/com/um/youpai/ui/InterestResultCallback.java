/*
 * Receives the follow request's result and moves its handling to the UI thread: result_code 0
 * updates the friend's relation, and any other code shows an error toast. True is returned in both
 * cases.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.FriendItem;

class InterestResultCallback implements ResultCallback {
    final InterestClickListener parent;
    private final FriendItem entry;

    InterestResultCallback(InterestClickListener p, FriendItem en) {
        parent = p;
        entry = en;
    }

    @Override
    public boolean onResult(int requestCode, Bundle result) {
        int result_code = result.getInt("result_code");
        if (result_code == 0) {
            parent.adapter.ui.runOnUiThread(new UpdateInterestStateTask(this, result, entry));
        } else {
            parent.adapter.ui.runOnUiThread(new ShowInterestErrorTask(this, result));
        }
        return true;
    }
}
