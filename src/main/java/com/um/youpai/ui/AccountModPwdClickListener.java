/*
 * Handles clicks on the password change screen: back finishes, confirm submits the change, and any
 * other view using this listener hides the keyboard.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class AccountModPwdClickListener implements android.view.View.OnClickListener {
    final AccountModPwdUI ui;

    AccountModPwdClickListener(AccountModPwdUI ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.topBackBtn:
            ui.finish();
            break;

        case R.id.topConfrimBtn:
            ui.submitPasswordChange();
            break;

        default:
            ui.hideKeyboard();
            break;
        }
    }
}
