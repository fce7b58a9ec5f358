/*
 * Performs logout when the dialog's left button is clicked; other buttons do nothing. The account
 * is saved through UserDao while it is still set on App and before the Account database and the
 * current database are closed. Only then is the App account cleared, notifications cancelled and
 * the screen finished.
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
 * 退出登陆回调实现
 *
 */
class AccountLogoutDialogListener implements CommonDialogListener{
    final AccountMgrUI mgrUi;

    AccountLogoutDialogListener(AccountMgrUI mgrUi) {
        this.mgrUi = mgrUi;
    }

    @Override
    public void onDialogCreated(Bundle bundle) {

    }

    @Override
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.common_dialog_button_left:    //退出登录
                // With no signed-in account the click does nothing and the screen stays open.
                if (App.getInstance().getAccount() != null) {
                    // Clearing flag 1 is persisted by saveUser on the next line, so it survives
                    // the logout.
                    App.getInstance().getAccount().setFlag(1, false);
                    new UserDao().saveUser(App.getInstance().getAccount());
                    DatabaseManager.getInstance().closeDatabase("Account");
                    DatabaseManager.getInstance().closeCurrentDatabase();
                    App.getInstance().setAccount((UserAccount) null);
                    mgrUi.cancelNotifications();
                    mgrUi.finish();
                }
                break;
        }
    }
}
