package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A platform other than Sina reports its authorization here; the login then goes to the server
 * and the official account is followed.
 */
class ShareBroadcastReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    ShareBroadcastReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.open.share".equals(intent.getAction())) {
            final int platform = intent.getExtras().getInt("bundle_key_open", 0);
            activity.loginButton.post(new Runnable() {
                @Override
                public void run() {
                    activity.fetchUserData(platform);
                    activity.followUser(platform);
                }
            });
        }
    }
}
