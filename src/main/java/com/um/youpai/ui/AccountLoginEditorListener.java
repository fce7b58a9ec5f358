/*
 * Lets the keyboard's Done action submit the login form, hiding the keyboard before doLogin runs.
 */
package com.um.youpai.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 监听键盘事件
 *
 */
class AccountLoginEditorListener implements TextView.OnEditorActionListener {
    final AccountLoginUI loginUi;

    AccountLoginEditorListener(AccountLoginUI loginUi) {
        this.loginUi = loginUi;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId,
                                  KeyEvent event) {
        // Other IME actions, such as Next, are left to the default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        loginUi.hideKeyboard();
        loginUi.doLogin();
        // Returning false even after logging in leaves the event to the editor's default handling
        // as well.
        return false;
    }

}
