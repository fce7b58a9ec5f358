/*
 * Routes clicks on the password-recovery-by-email screen to its UI: the back button closes the
 * screen, the confirm button submits, and any other view with this listener only hides the soft
 * keyboard.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class AccountFindPsdEmailClickListener implements View.OnClickListener {
    final AccountFindPsdEmailUI ui;

    AccountFindPsdEmailClickListener(AccountFindPsdEmailUI accountfindpsdemailui) {
        super();
        ui = accountfindpsdemailui;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topBackBtn: {
                ui.finish();
                break;
            }
            case R.id.topConfrimBtn: {
                ui.submit();
                break;
            }
            default: {
                ui.hideKeyboard();
                break;
            }
        }
    }
}
