/*
 * Click listener that cancels the CommonDialog it was built with; MainUpdateDialogInitializer
 * attaches it to the acknowledge button of its update notice so that a tap closes the dialog.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.widget.CommonDialog;

class DialogCancelListener implements View.OnClickListener {

    private final CommonDialog dialog;
    final MainUpdateDialogInitializer handler;

    DialogCancelListener(MainUpdateDialogInitializer handler, CommonDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
