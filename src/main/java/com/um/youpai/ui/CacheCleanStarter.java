/*
 * Shows a waiting dialog on the calling thread, then runs CacheCleaner on a new thread. That
 * thread later passes the same dialog to loadAlbum.
 */
package com.um.youpai.ui;

import android.app.Dialog;

import com.um.widget.WaitingDialog;

class CacheCleanStarter implements Runnable {
    final MokaAlbumActivity activity;

    CacheCleanStarter(MokaAlbumActivity act) {
        this.activity = act;
    }

    @Override // java.lang.Runnable
    public void run() {
        Dialog waitingDialog = new WaitingDialog(activity);
        waitingDialog.show();
        new Thread(new CacheCleaner(this, waitingDialog)).start();
    }
}
