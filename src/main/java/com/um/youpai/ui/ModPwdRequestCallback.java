/*
 * Handles the server's answer to a password change on the activity's handler, using the submitted
 * password captured at construction to rebuild the stored account.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.account.UserAccount;
import com.um.youpai.dao.DatabaseManager;
import com.um.youpai.dao.UserDao;
import com.um.youpai.net.ResultCallback;

/**
 * On success the account is saved with the new password and the screen closes 3.5 s later.
 */
class ModPwdRequestCallback implements ResultCallback {
    final ModPwdActivity activity;
    private final String password;

    ModPwdRequestCallback(ModPwdActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public boolean onResult(int requestId, final Bundle result) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared first in both outcomes, so another submit is accepted.
                activity.requesting = false;
                String message = result.getString("result_msg");
                if (result.getInt("result_code") == 0) {
                    UserAccount old = App.getInstance().getAccount();
                    // A throwaway account built from the login id and the new password supplies
                    // the stored password form; only its getLoginPsd value is kept.
                    String loginPsd = new UserAccount(old.getLoginId(), password, old.isFlagOne(), old.isFlagTwo()).getLoginPsd();
                    // Every other field is copied from the current account, so only the password
                    // changes.
                    UserAccount account = UserAccount.create(old.getUmId(), old.getPhone(), old.getEmail(), old.getUserName(),
                            old.getNickName(), old.getHeadPortrait(), loginPsd, old.getUserType(), old.getLastLoginType(), old.getFlags());
                    new UserDao().saveUser(account);
                    // The database is closed right after the save and before App receives the new
                    // account.
                    DatabaseManager.getInstance().closeCurrentDatabase();
                    App.getInstance().setAccount(account);
                    // Closing is scheduled before the toast; a failure schedules nothing, so the
                    // screen stays open.
                    activity.handler.postDelayed(activity.timeoutRunnable, 3500);
                    activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.modifyPwd_success) : message, true);
                } else if (!TextUtils.isEmpty(message)) {
                    activity.showToast(message, false);
                }
            }
        });
        return false;
    }
}
