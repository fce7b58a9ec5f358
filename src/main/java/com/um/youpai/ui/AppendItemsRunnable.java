/*
 * Appends a fetched page of older timeline items to the end of the UI's list on the UI thread,
 * then sets whether further loading stays enabled.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class AppendItemsRunnable implements Runnable {
    final TPhotoMoreResultListener listener;
    private final ArrayList items;
    private final boolean hasMore;

    AppendItemsRunnable(TPhotoMoreResultListener listener,
                        ArrayList items, boolean hasMore) {
        super();
        this.listener = listener;
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public void run() {
        // An empty page leaves the list and adapter untouched, so only the load-more state
        // changes.
        if (items.size() > 0) {
            listener.ui.timelineItems.addAll(items);
            listener.ui.adapter.notifyDataSetChanged();
        }
        listener.ui.listView.setLoadMoreEnabled(hasMore);
    }
}
