package com.um.youpai.ui;

import com.open.share.api.ShareCallback;
import com.um.youpai.R;

/**
 * Once the platform's user info is read, the platform login goes to the server. No user info
 * means the authorization did not hold.
 */
class LoginShareCallback implements ShareCallback {
    final LoginActivity activity;
    private final int platform;

    LoginShareCallback(LoginActivity activity, int platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public boolean onResult(int taskId, final Object result) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    activity.dismissDialog();
                    activity.showToast(activity.getString(R.string.login_failed), false);
                } else {
                    activity.fetchUserData(platform);
                }
            }
        });
        return true;
    }
}
