/*
 * On a failed nickname update, puts the stored nickname back into the input; other codes leave the
 * typed text in place.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;

class AccountNicknameUpdateResultTask implements Runnable {
    final AccountNicknameUpdateCallback callback;
    private final Bundle resultBundle;

    AccountNicknameUpdateResultTask(AccountNicknameUpdateCallback updateCallback, Bundle bundle) {
        this.callback = updateCallback;
        this.resultBundle = bundle;
    }

    @Override
    public void run() {
        // Only code -1 triggers the rollback; a missing result_code reads as 0 and keeps the edit.
        if (resultBundle.getInt("result_code") == -1) {   //恢复原有名字
            String nickname = App.getInstance().getAccount().getNickName();
            // A null stored nickname becomes an empty field.
            callback.listener.mgrUi.nickNameInput.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
        }
    }
}
