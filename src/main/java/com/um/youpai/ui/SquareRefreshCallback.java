/*
 * Handles the load-more response for the square. The response is read on the arrival thread and
 * the grid change is posted to the handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * Older photos are appended. An empty page ends the paging.
 */
class SquareRefreshCallback implements ResultCallback {
    final TSquareActivity activity;

    SquareRefreshCallback(TSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int requestId, Bundle result) {
        final boolean success = result.getInt("result_code") == 0;
        final ArrayList items = success ? (ArrayList) result.getSerializable("result_obj") : null;
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // A failed or empty page leaves the grid unchanged.
                if (success && items.size() > 0) {
                    activity.items.addAll(items);
                    activity.gridAdapter.notifyDataSetChanged();
                }
                // A failure keeps load more on for a retry, and short-circuits before items is
                // read. Only a successful empty page turns it off.
                activity.squareGrid.setLoadMoreEnabled(!success || items.size() > 0);
            }
        });
        return false;
    }
}
