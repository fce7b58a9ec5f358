/*
 * Applies a password change result on the screen's handler. On success it stores an account
 * carrying the new password, closes the current database, schedules hideRunnable and shows a
 * toast. On failure it only shows the server's message.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.DatabaseManager;
import com.um.youpai.dao.UserDao;
import com.um.youpai.account.UserAccount;

class ModPwdResultRunnable implements Runnable {
    final ModPwdCallback owner;
    private final Bundle bundle;
    private final String password;

    ModPwdResultRunnable(ModPwdCallback owner, Bundle bundle, String password) {
        this.owner = owner;
        this.bundle = bundle;
        this.password = password;
    }

    @Override
    public void run() {
        if (bundle.getInt("result_code") == 0) {
            String message;
            // currAccount exists only to supply getLoginPsd() for the new password.
            UserAccount currAccount = new UserAccount(App.getInstance().getAccount().getLoginId(),
                    password, App.getInstance().getAccount().isFlagOne(),
                    App.getInstance().getAccount().isFlagTwo());
            // All fields except the login password are copied from the current account.
            UserAccount newAccount = UserAccount.create(App.getInstance().getAccount().getUmId(), 
                    App.getInstance().getAccount().getPhone(), App.getInstance().getAccount().getEmail(),
                    App.getInstance().getAccount().getUserName(), App.getInstance().getAccount().getNickName(), 
                    App.getInstance().getAccount().getHeadPortrait(), currAccount.getLoginPsd(), 
                    App.getInstance().getAccount().getUserType(), App.getInstance().getAccount().getLastLoginType(),
                    App.getInstance().getAccount().getFlags());
            new UserDao().saveUser(newAccount); 
            // The database is closed only after saveUser has written the new account.
            DatabaseManager.getInstance().closeCurrentDatabase();
            App.getInstance().setAccount(newAccount);
            // hideRunnable runs 3500 ms later, so the success toast shows before it.
            owner.ui.handler.postDelayed(owner.ui.hideRunnable, 3500);
            message = bundle.getString("result_msg");
            if (TextUtils.isEmpty(message)) {
                message = owner.ui.getString(R.string.modifyPwd_success);
            }
            owner.ui.showToast(message, true);
            return;
        } else {
            // A failure with no message shows nothing at all.
            String message = bundle.getString("result_msg");
            if (!TextUtils.isEmpty(message)) {
                owner.ui.showToast(message, false);
            }
            return;
        }
    }
}
