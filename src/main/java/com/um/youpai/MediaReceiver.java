package com.um.youpai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Makes the app's folders again when external storage comes back (it may be a new card).
 */
class MediaReceiver extends BroadcastReceiver {
    private final App app;

    MediaReceiver(App app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            new Thread(new InitFilesTask(app)).start();
        }
    }
}
