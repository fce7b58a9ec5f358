/*
 * Applies a successful first-page result on the UI thread: it replaces the timeline with the new
 * items, or adds the placeholder record when none came back, then ends the pull-to-refresh and
 * sets the load-more state.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import java.util.ArrayList;

class ListUpdateRunnable implements Runnable {
    final TPhotoListResultListener listener;
    private final ArrayList items;
    private final Bundle resultBundle;
    private final boolean hasData;

    ListUpdateRunnable(TPhotoListResultListener listener,
                       ArrayList items, Bundle resultBundle, boolean hasData) {
        super();
        this.listener = listener;
        this.items = items;
        this.resultBundle = resultBundle;
        this.hasData = hasData;
    }

    @Override
    public void run() {
        // A non-empty result replaces everything, including a placeholder added by an earlier
        // empty load.
        if (items.size() > 0) {
            listener.ui.timelineItems.clear();
            listener.ui.timelineItems.addAll(items);
            listener.ui.adapter.notifyDataSetChanged();
        } else if (!listener.ui.timelineItems.contains(listener.ui.defaultRecord)) {
            // No results: show the placeholder record instead
            listener.ui.timelineItems.add(listener.ui.defaultRecord);
            listener.ui.adapter.notifyDataSetChanged();
        }
        // The refresh indicator is closed on both paths; the list view reports success only for
        // result code 0.
        listener.ui.listView.onRefreshComplete();
        boolean flag;
        if (resultBundle.getInt("result_code") == 0)
            flag = true;
        else
            flag = false;
        listener.ui.listView.setRefreshResult(flag, "refresh_tother");
        listener.ui.listView.setLoadMoreEnabled(hasData);
    }
}
