package com.um.youpai.ui;

import java.util.ArrayList;

class AppendItemsRunnable implements Runnable {
    final TPhotoMoreResultListener listener;
    private final ArrayList items;
    private final boolean hasMore;

    AppendItemsRunnable(TPhotoMoreResultListener tphotomoreresultlistener,
                        ArrayList arraylist, boolean flag) {
        super();
        listener = tphotomoreresultlistener;
        items = arraylist;
        hasMore = flag;
    }

    @Override
    public void run() {
        // Older rows go to the end in the order they arrived. Load-more follows whether this page
        // had any rows.
        if (items.size() > 0) {
            listener.ui.timelineItems.addAll(items);
            listener.ui.adapter.notifyDataSetChanged();
        }
        listener.ui.listView.setLoadMoreEnabled(hasMore);
    }
}
