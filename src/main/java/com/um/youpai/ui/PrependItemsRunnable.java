/*
 * Inserts newer timeline items at the head of the UI's list on the UI thread, keeping their order,
 * and refreshes the adapter.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class PrependItemsRunnable implements Runnable {
    final TPhotoPrependResultListener listener;
    private final ArrayList items;

    PrependItemsRunnable(TPhotoPrependResultListener listener,
                         ArrayList items) {
        super();
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {
        listener.ui.timelineItems.addAll(0, items);
        listener.ui.adapter.notifyDataSetChanged();
    }
}
