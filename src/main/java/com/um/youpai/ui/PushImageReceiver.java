package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The editor announces a new head image; it is uploaded when the editor's result comes back.
 */
class PushImageReceiver extends BroadcastReceiver {
    final AccountMgrActivity activity;

    PushImageReceiver(AccountMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("pushimage_change_action".equals(intent.getAction())) {
            activity.pendingUpload = true;
        }
    }
}
