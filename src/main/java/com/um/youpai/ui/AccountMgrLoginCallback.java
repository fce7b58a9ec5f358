/*
 * On a zero result code, rebuilds the current account with the returned DisplaySettings values,
 * stores it in App and UserDao, and refreshes the screen through HeadPortraitRunnable on the UI
 * thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.App;
import com.um.youpai.dao.UserDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.account.UserAccount;
import com.um.youpai.album.model.DisplaySettings;

class AccountMgrLoginCallback implements ResultCallback {
    final AccountMgrUI ui;

    AccountMgrLoginCallback(AccountMgrUI ui) {
        this.ui = ui;
    }

    @Override
    public boolean onResult(int reqType, Bundle result) {
        int errCode = result.getInt("result_code");
        if (errCode == 0) {
            DisplaySettings owner = (DisplaySettings)result.getSerializable("result_obj");
            UserAccount account = App.getInstance().getAccount();
            // The argument order matches ModPwdResultRunnable's call, so sortName fills the
            // nickname slot and sortOrder the head portrait slot; every other field is carried
            // over unchanged.
            UserAccount newAccount = UserAccount.create(account.getUmId(), account.getPhone(),
                    account.getEmail(), account.getUserName(), owner.sortName, owner.sortOrder,
                    account.getLoginPsd(), account.getUserType(), account.getLastLoginType(), account.getFlags());
            App.getInstance().setAccount(newAccount);
            new UserDao().saveUser(newAccount);
            ui.runOnUiThread(new HeadPortraitRunnable(this, owner));
        }
        // Non-zero codes change nothing, and true is returned either way.
        return true;
    }
}
