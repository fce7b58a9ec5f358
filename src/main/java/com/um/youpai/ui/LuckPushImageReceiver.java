/*
 * Broadcast receiver that sets LuckActivity's awaitingPick flag when an intent with the action
 * "pushimage_change_action" arrives; intents with any other action are ignored.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LuckPushImageReceiver extends BroadcastReceiver {

    private final LuckActivity activity;

    LuckPushImageReceiver(LuckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("pushimage_change_action")) {
            activity.awaitingPick = true;
        }
    }
}
