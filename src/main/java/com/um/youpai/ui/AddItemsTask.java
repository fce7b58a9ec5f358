/*
 * Runs on the UI thread to put newly loaded photos at the head of the timeline list and tell its
 * adapter to redraw.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class AddItemsTask implements Runnable {
    final TPhotoLoadCallback parent;
    private final ArrayList items;

    AddItemsTask(TPhotoLoadCallback parent, ArrayList items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void run() {
        parent.ui.timelineItems.addAll(0, items);
        parent.ui.adapter.notifyDataSetChanged();
    }
}
