/*
 * Handles the first-page response for the square, where result_code 0 means success and result_obj
 * holds the list. The response is read on the arrival thread, and all grid changes are posted to
 * the activity's handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * First page of the square; it replaces the grid.
 */
class SquareLoadCallback implements ResultCallback {
    final TSquareActivity activity;

    SquareLoadCallback(TSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int requestId, Bundle result) {
        final boolean success = result.getInt("result_code") == 0;
        final ArrayList items = success ? (ArrayList) result.getSerializable("result_obj") : null;
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // Cleared first, so a refresh replaces the grid's contents instead of
                    // appending to them.
                    activity.items.clear();
                    activity.items.addAll(items);
                    activity.gridAdapter.notifyDataSetChanged();
                } else {
                    activity.showToast(activity.getString(R.string.network_exception), false);
                }
                // The refresh result is reported on failure too, so the pull indicator always
                // ends.
                activity.squareGrid.setRefreshResult(success, "refresh_tsquare");
                // After a failure, items is null, but the OR returns before items.size() is
                // reached. Load more then stays on so the user can retry. A successful empty page
                // turns it off.
                activity.squareGrid.setLoadMoreEnabled(!success || items.size() > 0);
            }
        });
        return true;
    }
}
