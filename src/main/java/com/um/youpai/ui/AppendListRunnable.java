/*
 * Adds a page of items to the end of the owning screen's timelines on the UI thread, notifies the
 * adapter, then calls loadSquareInfo.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class AppendListRunnable implements Runnable {

    private final ArrayList list;
    final AppendResultCallback owner;

    AppendListRunnable(final AppendResultCallback callback, ArrayList items) {
        this.owner = callback;
        this.list = items;
    }

    @Override
    public void run() {
        this.owner.owner.timelines.addAll(list);
        this.owner.owner.adapter.notifyDataSetChanged();
        this.owner.owner.loadSquareInfo();
    }
}
