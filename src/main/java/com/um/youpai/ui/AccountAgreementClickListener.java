/*
 * Finishes whichever Activity it was built with on any click, so a single instance can act as a
 * plain close or back button.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.view.View;

class AccountAgreementClickListener implements android.view.View.OnClickListener {
    final Activity ui;

    AccountAgreementClickListener(Activity ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View view) {
        ui.finish();
    }
}
