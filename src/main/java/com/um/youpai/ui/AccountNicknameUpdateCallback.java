/*
 * Relays the nickname update result to AccountNicknameUpdateResultTask on the management screen's
 * UI thread, reaching the screen through the owning layout listener.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class AccountNicknameUpdateCallback implements ResultCallback {
    final AccountNicknameLayoutListener listener;

    AccountNicknameUpdateCallback(AccountNicknameLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onResult(int what, Bundle result) {
        listener.mgrUi.runOnUiThread(new AccountNicknameUpdateResultTask(this, result));
        return false;
    }
}
