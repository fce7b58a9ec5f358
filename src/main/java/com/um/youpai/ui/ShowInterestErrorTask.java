/*
 * Shows a toast for a failed follow request, using the server's result_msg or, when that is null
 * or empty, the generic handle-failed string.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class ShowInterestErrorTask implements Runnable {
    final InterestResultCallback parent;
    private final Bundle result;

    ShowInterestErrorTask(InterestResultCallback p, Bundle r) {
        parent = p;
        result = r;
    }

    @Override
    public void run() {
        String msg = result.getString("result_msg");
        parent.parent.adapter.ui.showToast(TextUtils.isEmpty(msg)?parent.parent.adapter.ui.getString(R.string.addFriend_handleFailed):msg,
                false);
    }
}
