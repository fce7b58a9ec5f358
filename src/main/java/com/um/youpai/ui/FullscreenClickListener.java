/*
 * Leaves fullscreen by clearing flag 1024, which is WindowManager.LayoutParams.FLAG_FULLSCREEN,
 * then shows the activity's empty-event dialog.
 */
package com.um.youpai.ui;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {
    final MokaAlbumActivity activity;

    FullscreenClickListener(MokaAlbumActivity act) {
        this.activity = act;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.getWindow().clearFlags(1024);
        activity.showEventEmptyDialog();
    }
}
