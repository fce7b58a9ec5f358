/*
 * Replaces the timeline contents with a fresh list on the UI thread and ends the refresh, enabling
 * load-more only when the list had items.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import java.util.ArrayList;

class RefreshSuccessRunnable implements Runnable {

    private final ArrayList list;
    private final Bundle bundle;
    private final boolean hasData;
    final RefreshResultCallback owner;

    RefreshSuccessRunnable(final RefreshResultCallback callback, ArrayList items,
            Bundle result, boolean more) {
        this.owner = callback;
        this.list = items;
        this.bundle = result;
        this.hasData = more;
    }

    @Override
    public void run() {
        // An empty list leaves the current timelines in place instead of clearing them, so items
        // already added from the cache stay visible.
        if (list.size() > 0) {
            this.owner.owner.timelines.clear();
            this.owner.owner.timelines.addAll(list);
            this.owner.owner.adapter.notifyDataSetChanged();
        }
        this.owner.owner.timelineList.onRefreshComplete();
        this.owner.owner.timelineList.setRefreshResult(
                bundle.getInt("result_code") == 0, "refresh_tother");
        this.owner.owner.timelineList.setLoadMoreEnabled(hasData);
    }

}
