/*
 * Shows the outcome of a bind or unbind phone request on the owning screen. The phoneUnbound flag
 * picks the texts: when set, the bind success or failure strings are the defaults, otherwise the
 * unbind ones, and a non-empty result_msg from the bundle overrides either. On success the current
 * account is rebuilt with the new phone value, saved through UserDao and installed in App, and
 * verifyTimeoutTask is scheduled. On failure nothing is saved and only a toast is shown, with
 * false passed to showToast.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.DatabaseManager;
import com.um.youpai.dao.UserDao;
import com.um.youpai.account.UserAccount;

class BindPhoneResultRunnable2 implements Runnable {

    private final Bundle bundle;
    final BindPhoneResponseHandler owner;

    BindPhoneResultRunnable2(final BindPhoneResponseHandler handler,
            Bundle result) {
        this.owner = handler;
        this.bundle = result;
    }

    @Override
    public void run() {
        String result = bundle.getString("result_msg");
        if (bundle.getInt("result_code") == 0) {
            if (this.owner.ui.phoneUnbound) {
                if (TextUtils.isEmpty(result))
                    result = this.owner.ui
                            .getString(R.string.bindPhone_bindSuccess);
            } else if (TextUtils.isEmpty(result))
                result = this.owner.ui
                        .getString(R.string.bindPhone_unbindSuccess);
            this.owner.ui.showToast(result, true);
            // Unbinding stores an empty phone; binding prefers phone and falls back to the
            // text field when it is empty.
            String phone = "";
            if (this.owner.ui.phoneUnbound) {
                phone = this.owner.ui.phone;
                if (TextUtils.isEmpty(phone))
                    phone = this.owner.ui.phoneEdit.getText().toString();
            }
            // Every field except the phone is copied from the current account, so the phone is the
            // only value that changes.
            UserAccount user = UserAccount.create(
                    App.getInstance().getAccount().getUmId(), phone, App
                            .getInstance().getAccount().getEmail(),
                    App.getInstance().getAccount().getUserName(), App
                            .getInstance().getAccount().getNickName(), App
                            .getInstance().getAccount().getHeadPortrait(),
                    App.getInstance().getAccount().getLoginPsd(),
                    App.getInstance().getAccount().getUserType(), App
                            .getInstance().getAccount().getLastLoginType(),
                    App.getInstance().getAccount().getFlags());
            UserDao udao = new UserDao();
            udao.saveUser(user);
            // The user is saved first, and the database is then closed before App is switched to
            // the new account object.
            DatabaseManager.getInstance().closeCurrentDatabase();
            App.getInstance().setAccount(user);
            // verifyTimeoutTask runs 2500 ms later, and only on this success path.
            this.owner.ui.handler.postDelayed(
                    this.owner.ui.verifyTimeoutTask, 2500L);
        } else if (this.owner.ui.phoneUnbound)
            this.owner.ui.showToast(
                    TextUtils.isEmpty(result) ? this.owner.ui
                            .getString(R.string.bindPhone_bindFailed) : result,
                    false);
        else
            this.owner.ui
                    .showToast(
                            TextUtils
                                    .isEmpty(result) ? this.owner.ui
                                    .getString(R.string.bindPhone_unbindFailed)
                                    : result, false);
    }

}
