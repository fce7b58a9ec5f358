/*
 * Handles clicks on the email registration screen. Back finishes, the agreement prompt opens
 * AccountAgreementUI on the agreement URL, confirm submits the registration, and other views hide
 * the keyboard.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.AppConfig;

class AccountRegisterEmailClickListener implements View.OnClickListener {
    final AccountRegisterEmailUI ui;

    AccountRegisterEmailClickListener(AccountRegisterEmailUI ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.topBackBtn:
            ui.finish();
            break;

        case R.id.agree_prompt:
            String[] uas = ui.getResources().getStringArray(R.array.useragreement_url);
            Intent intent = new Intent(ui, AccountAgreementUI.class);
            // With debugEnabled set the first array entry is used, otherwise the second, so the
            // array must hold at least two URLs.
            intent.putExtra("extra_uri", uas[AppConfig.debugEnabled ? 0 : 1]);
            ui.startActivity(intent);
            break;

        case R.id.topConfrimBtn:
            ui.submitRegister();
            break;

        default:
            ui.hideKeyboard();
            break;
        }
    }
}
