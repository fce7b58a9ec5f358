package com.um.youpai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.youpai.util.NetworkUtil;

/**
 * Repeats the start-up request once the network is back, since it fails while offline.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    private final App app;

    ConnectivityReceiver(App app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isInitialStickyBroadcast() && NetworkUtil.isNetworkAvailable()) {
            app.postInitRequest();
        }
    }
}
