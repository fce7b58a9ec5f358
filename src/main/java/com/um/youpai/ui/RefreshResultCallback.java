/*
 * Handles a full refresh result. On success it caches the list under cacheDir on the calling
 * thread and posts RefreshSuccessRunnable; any other code posts RefreshFailRunnable. Returns
 * whether result_code was 0.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class RefreshResultCallback implements ResultCallback {

    final TFriendDynamicUI owner;

    RefreshResultCallback(final TFriendDynamicUI ui) {
        this.owner = ui;
    }

    @Override
    public boolean onResult(int requestId, Bundle bundle) {
        boolean isSuccess = true;
        int retCode = bundle.getInt("result_code");
        if (retCode == 0) {
            ArrayList list = (ArrayList) bundle
                    .getSerializable("result_obj");
            boolean hasData = list.size() > 0;
            // The cache is written before the UI runnable is posted, and is written even when the
            // list is empty.
            this.owner.dataCache.put(this.owner.cacheDir, list);
            this.owner.runOnUiThread(new RefreshSuccessRunnable(this,
                    list, bundle, hasData));
        } else {
            this.owner.runOnUiThread(new RefreshFailRunnable(this, bundle));
            isSuccess = false;
        }
        return isSuccess;
    }

}
