/*
 * Hides the soft keyboard when an editor reports action id 6; other actions are left alone.
 */
package com.um.youpai.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class AccountMgrEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final AccountMgrUI ui;

    AccountMgrEditorActionListener(AccountMgrUI ui) {
        this.ui = ui;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == 6) {
            ui.hideKeyboard();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
