/*
 * Listens for com.open.share broadcasts, reads the platform type from the bundle_key_open extra,
 * and posts an AccountLoginShareTask to loginView, so it runs on that view's UI thread.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 处理分享登陆的回调信息
 *
 */
class AccountLoginShareReceiver extends BroadcastReceiver {

    final AccountLoginUI loginUi;

    AccountLoginShareReceiver(AccountLoginUI loginUi) {
        this.loginUi = loginUi;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.open.share".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // Type defaults to 0 when the extra is absent.
            int type = bundle.getInt("bundle_key_open", 0);
            loginUi.loginView.post(new AccountLoginShareTask(this, type));
        }
    }
}
