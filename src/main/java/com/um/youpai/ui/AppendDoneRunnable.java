/*
 * Finishes an appended-page load on the UI thread by stopping the refresh indicator, reporting
 * success only for result_code 0, and setting load-more from hasData.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class AppendDoneRunnable implements Runnable {

    private final boolean hasData;
    private final Bundle bundle;
    final AppendResultCallback owner;

    AppendDoneRunnable(final AppendResultCallback callback, Bundle result,
            boolean more) {
        this.owner = callback;
        this.bundle = result;
        this.hasData = more;
    }

    @Override
    public void run() {
        this.owner.owner.timelineList.onRefreshComplete();
        this.owner.owner.timelineList.setRefreshResult(
                bundle.getInt("result_code") == 0, "refresh_tother");
        // AppendResultCallback passes false only after a successful but empty page, so a failed
        // request leaves load-more enabled.
        this.owner.owner.timelineList.setLoadMoreEnabled(hasData);
    }

}
