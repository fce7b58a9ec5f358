/*
 * Timer task that LuckShareDialog.show() runs 300 ms after the dialog appears; it toggles the soft
 * keyboard through the InputMethodManager taken from the input field's context.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShareDialogKeyboardTask extends TimerTask {

    final LuckShareDialog dialog;

    ShareDialogKeyboardTask(LuckShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        InputMethodManager inputMgr = (InputMethodManager) dialog.input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
