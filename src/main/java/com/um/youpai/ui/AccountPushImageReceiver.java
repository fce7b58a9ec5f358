/*
 * Marks the management screen as uploading when a pushimage_change_action broadcast arrives, by
 * setting mgrUi.uploading; this receiver never sets it back to false.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听回推图片是否修改
 *
 */
class AccountPushImageReceiver extends BroadcastReceiver {
    final AccountMgrUI mgrUi;

    AccountPushImageReceiver(AccountMgrUI mgrUi) {
        this.mgrUi = mgrUi;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only records the change in uploading; other actions are ignored.
        if (action.equals("pushimage_change_action")) {
            mgrUi.uploading = true;
        }
    }

}
