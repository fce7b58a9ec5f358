/*
 * Does the same UI-thread adapter rebuild as AdapterUpdateRunnable. SelectionFilterCallback posts
 * it directly when no album needs more photos, so the activity is only one parent away.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

import com.um.youpai.common.AlbumGroupAdapter;

class AdapterUpdateRunnableAlt implements Runnable {
    private final ArrayList list;
    final SelectionFilterCallback parent;

    AdapterUpdateRunnableAlt(SelectionFilterCallback callback, ArrayList list) {
        parent = callback;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.list.size() == 0) {
            parent.activity.dismissDialog();
            parent.activity.enterFullscreen();
            return;
        }
        // The activity becomes the item click listener, and the dialog is dismissed only after the
        // adapter is attached.
        parent.activity.eventAdapter = new AlbumGroupAdapter(parent.activity.getApplicationContext(), this.list, parent.activity.eventFlowView.getMeasuredWidth());
        parent.activity.eventAdapter.setItemClickListener(parent.activity);
        parent.activity.eventFlowView.setAdapter(parent.activity.eventAdapter);
        parent.activity.dismissDialog();
    }
}
