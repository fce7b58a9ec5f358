/*
 * Handles a failed refresh on the UI thread. For result_code -2 it adds an error view when
 * timelines is empty and shows a network toast otherwise; in all cases it ends the refresh and
 * re-enables load-more.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;

class RefreshFailRunnable implements Runnable {

    private final Bundle bundle;
    final RefreshResultCallback owner;

    RefreshFailRunnable(final RefreshResultCallback callback, Bundle result) {
        this.owner = callback;
        this.bundle = result;
    }

    @Override
    public void run() {
        if (this.bundle.getInt("result_code") == -2) {
            if (this.owner.owner.timelines.size() == 0)
                this.owner.owner.addErrorView();
            else
                this.owner.owner.showToast(
                        this.owner.owner.getString(R.string.network_exception),
                        false);
        }
        this.owner.owner.timelineList.onRefreshComplete();
        // RefreshResultCallback posts this runnable only for a non-zero code, so the refresh is
        // reported as failed here.
        this.owner.owner.timelineList.setRefreshResult(
                bundle.getInt("result_code") == 0, "refresh_tother");
        this.owner.owner.timelineList.setLoadMoreEnabled(true);
    }

}
