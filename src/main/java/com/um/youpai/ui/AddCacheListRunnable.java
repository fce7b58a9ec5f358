/*
 * Appends a cached timeline list to the owning screen's timelines on the UI thread, refreshes the
 * adapter and ends the list's refresh indicator.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class AddCacheListRunnable implements Runnable {

    private final ArrayList list;
    final CacheLoadRunnable owner;

    AddCacheListRunnable(final CacheLoadRunnable runnable, ArrayList items) {
        this.owner = runnable;
        this.list = items;
    }

    @Override
    public void run() {
        this.owner.owner.timelines.addAll(list);
        this.owner.owner.adapter.notifyDataSetChanged();
        this.owner.owner.timelineList.onRefreshComplete();
    }
}
