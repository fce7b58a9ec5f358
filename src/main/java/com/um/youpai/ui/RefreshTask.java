/*
 * Reports a load outcome to the timeline list view on the UI thread: success when result_code is
 * 0, passed with the fixed key refresh_tother.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class RefreshTask implements Runnable {
    final TPhotoLoadCallback parent;
    private final Bundle param;

    RefreshTask(TPhotoLoadCallback parent, Bundle param) {
        this.parent = parent;
        this.param = param;
    }

    @Override
    public void run() {
        parent.ui.listView.setRefreshResult(param.getInt("result_code") == 0, "refresh_tother");
    }
}
