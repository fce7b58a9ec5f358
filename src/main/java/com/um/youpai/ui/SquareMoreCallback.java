/*
 * Handles the response to a pull-down for newer square photos. The response is read on the arrival
 * thread and the grid change is posted to the handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * Newer photos go to the front of the grid.
 */
class SquareMoreCallback implements ResultCallback {
    final TSquareActivity activity;

    SquareMoreCallback(TSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int requestId, Bundle result) {
        final boolean success = result.getInt("result_code") == 0;
        final ArrayList items = success ? (ArrayList) result.getSerializable("result_obj") : null;
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (success && items.size() > 0) {
                    // Inserted at index 0 in server order, so the page's first entry becomes the
                    // grid's first.
                    activity.items.addAll(0, items);
                    activity.gridAdapter.notifyDataSetChanged();
                }
                // Ends the refresh indicator whether the request succeeded or not. The load-more
                // state is left unchanged.
                activity.squareGrid.setRefreshResult(success, "refresh_tsquare");
            }
        });
        return false;
    }
}
