/*
 * Rebuilds the event album list on the UI thread after AlbumMergeCallback has merged photos into
 * the albums. It reaches the activity through that callback's parent, SelectionFilterCallback.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

import com.um.youpai.common.AlbumGroupAdapter;

class AdapterUpdateRunnable implements Runnable {
    private final ArrayList list;
    final AlbumMergeCallback parent;

    AdapterUpdateRunnable(AlbumMergeCallback callback, ArrayList list) {
        parent = callback;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public void run() {
        // An empty album list builds no adapter. The loading dialog is dismissed and the activity
        // switches to fullscreen.
        if (this.list.size() == 0) {
            parent.parent.activity.dismissDialog();
            parent.parent.activity.enterFullscreen();
            return;
        }
        parent.parent.activity.eventAdapter = new AlbumGroupAdapter(parent.parent.activity.getApplicationContext(), this.list, parent.parent.activity.eventFlowView.getMeasuredWidth());
        parent.parent.activity.eventAdapter.setItemClickListener(parent.parent.activity);
        parent.parent.activity.eventFlowView.setAdapter(parent.parent.activity.eventAdapter);
        parent.parent.activity.dismissDialog();
    }
}
