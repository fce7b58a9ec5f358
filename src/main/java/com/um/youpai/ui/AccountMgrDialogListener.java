/*
 * Handles the logout confirmation dialog; any other button, or a click with no account set, does
 * nothing.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.account.UserAccount;
import com.um.youpai.dao.DatabaseManager;
import com.um.youpai.dao.UserDao;

/**
 * The left (OK) button logs out: the account is saved without its auto-login flag and dropped.
 */
class AccountMgrDialogListener implements CommonDialogListener {
    final AccountMgrActivity activity;

    AccountMgrDialogListener(AccountMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onButtonClick(View view) {
        if (view.getId() == R.id.common_dialog_button_left && App.getInstance().getAccount() != null) {
            // Flag 1 is cleared before saving, so the stored user record no longer carries it.
            App.getInstance().getAccount().setFlag(1, false);
            new UserDao().saveUser(App.getInstance().getAccount());
            // The app's current database and the "Account" database are both closed before the
            // account is set to null. After that the screen finishes, so nothing on it goes on
            // with the old account.
            DatabaseManager.getInstance().closeDatabase("Account");
            DatabaseManager.getInstance().closeCurrentDatabase();
            App.getInstance().setAccount((UserAccount) null);
            activity.finish();
        }
    }
}
