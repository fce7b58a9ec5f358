/*
 * Ends a newer-items refresh on the UI thread, marking it successful only for result_code 0.
 * Unlike AppendDoneRunnable, it re-enables load-more after any outcome.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class RefreshDoneRunnable implements Runnable {

    private final Bundle bundle;
    final PrependResultCallback owner;

    RefreshDoneRunnable(final PrependResultCallback callback, Bundle result) {
        this.owner = callback;
        this.bundle = result;
    }

    @Override
    public void run() {
        this.owner.owner.timelineList.onRefreshComplete();
        this.owner.owner.timelineList.setRefreshResult(
                bundle.getInt("result_code") == 0, "refresh_tother");
        this.owner.owner.timelineList.setLoadMoreEnabled(true);
    }

}
