package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class BindPhoneResultRunnable implements Runnable {
    private final Bundle bundle;
    final AccountBindEmailHandler parent;

    BindPhoneResultRunnable(AccountBindEmailHandler owner, Bundle bundle) {
        parent = owner;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public void run() {
        String message = this.bundle.getString("result_msg");
        int code = this.bundle.getInt("result_code");
        // Code 0 toasts success and posts timeoutTask 2500 ms later. Other codes only toast.
        // An empty result_msg falls back to the bind strings.
        if (code == 0) {
            String message2 = TextUtils.isEmpty(message) ? parent.activity.getString(R.string.bindPhone_bindSuccess) : message;
            parent.activity.showToast(message2, true);
            parent.activity.handler.postDelayed(parent.activity.timeoutTask, 2500L);
            return;
        }
        parent.activity.showToast(TextUtils.isEmpty(message) ? parent.activity.getString(R.string.bindPhone_bindFailed) : message, false);
    }
}
