package com.um.youpai.ui;

import android.view.View;

class AccountAgreementClickListener implements android.view.View.OnClickListener {
    final AccountAgreementUI ui;

    AccountAgreementClickListener(AccountAgreementUI ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View view) {
        // Any click closes the agreement screen.
        ui.finish();
    }
}
