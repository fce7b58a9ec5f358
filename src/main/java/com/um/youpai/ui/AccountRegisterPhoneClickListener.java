/*
 * Handles clicks on the multi-page phone registration screen, whose pages sit in a flipper. Back
 * steps back or finishes, the prompt opens the agreement, another button requests a verification
 * code, and confirm either checks the code or submits. Other views hide the keyboard.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.AppConfig;

class AccountRegisterPhoneClickListener implements View.OnClickListener {
    final AccountRegisterPhoneUI ui;

    AccountRegisterPhoneClickListener(AccountRegisterPhoneUI ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topBackBtn:
            // Back finishes the activity only when goBackStep returns false.
            if (!ui.goBackStep()) {
                ui.finish();
            }
            break;

        case R.id.agree_prompt:
            String[] uas = ui.getResources().getStringArray(R.array.useragreement_url);
            Intent intent = new Intent(ui, AccountAgreementUI.class);
            // Same URL choice as the email screen: entry 0 when debugEnabled is set, entry 1
            // otherwise.
            intent.putExtra("extra_uri", uas[AppConfig.debugEnabled ? 0 : 1]);
            ui.startActivity(intent);
            break;

        case R.id.getVerifycodeBtn:
            ui.checkPhoneAndSendCode();
            break;

        case R.id.topConfrimBtn:
            // Only the last flipper page submits. With three pages, confirm on page 0 or 1 calls
            // checkVerifyCodeAndNext, and on page 2 it calls submitRegister.
            if (ui.flipper.getDisplayedChild() == ui.flipper.getChildCount() - 1) {
                ui.submitRegister();
            }
            else {
                ui.checkVerifyCodeAndNext();
            }
            break;

        default:
            ui.hideKeyboard();
            break;
        }
    }
}
