package com.um.youpai.ui;

import android.os.Bundle;

import java.util.ArrayList;

class ListUpdateRunnable implements Runnable {
    final TPhotoListResultListener listener;
    private final ArrayList items;
    private final Bundle resultBundle;
    private final boolean hasData;

    ListUpdateRunnable(TPhotoListResultListener tphotolistresultlistener,
                       ArrayList arraylist, Bundle bundle, boolean flag) {
        super();
        listener = tphotolistresultlistener;
        items = arraylist;
        resultBundle = bundle;
        hasData = flag;
    }

    @Override
    public void run() {
        // A non-empty result replaces the whole list. An empty one keeps the existing rows and
        // adds the placeholder only once, because contains() stops repeated empty refreshes from
        // duplicating it.
        if (items.size() > 0) {
            listener.ui.photoList.clear();
            listener.ui.photoList.addAll(items);
            listener.ui.timelineAdapter.notifyDataSetChanged();
        } else if (!listener.ui.photoList.contains(listener.ui.defaultRecord)) {
            // No results: show the placeholder record instead
            listener.ui.photoList.add(listener.ui.defaultRecord);
            listener.ui.timelineAdapter.notifyDataSetChanged();
        }
        // The refresh indicator is closed in every case, and load-more follows whether this result
        // had rows.
        listener.ui.listView.onRefreshFinished();
        boolean flag;
        if (resultBundle.getInt("result_code") == 0)
            flag = true;
        else
            flag = false;
        listener.ui.listView.setLastRefreshResult(flag, "refresh_tother");
        listener.ui.listView.setLoadMoreEnabled(hasData);
    }
}
