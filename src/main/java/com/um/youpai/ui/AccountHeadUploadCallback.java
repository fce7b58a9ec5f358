/*
 * Hands each upload result to AccountHeadUploadResultTask through runOnUiThread, so the avatar
 * view and toast change only on the UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

/**
 * 上传头像的回调处理
 *
 */
class AccountHeadUploadCallback implements ResultCallback {
    final AccountMgrUI mgrUi;

    AccountHeadUploadCallback(AccountMgrUI mgrUi) {
        this.mgrUi = mgrUi;
    }

    @Override
    public boolean onResult(int what, Bundle result) {
        mgrUi.runOnUiThread(new AccountHeadUploadResultTask(this, result));
        return false;
    }
}
