/*
 * Routes clicks on the phone registration screen, whose steps are pages of a flipper; the back and
 * confirm buttons move between those steps.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.AppConfig;

class RegisterPhoneClickListener implements View.OnClickListener {
    final RegisterPhoneActivity activity;

    RegisterPhoneClickListener(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.topBackBtn:
            // Back first steps the flipper back, and only when there is no earlier step does it
            // close the screen.
            if (!activity.goToPreviousStep()) {
                activity.finish();
            }
            break;
        case R.id.agree_prompt:
            String[] uas = activity.getResources().getStringArray(R.array.useragreement_url);
            Intent intent = new Intent(activity, AccountAgreementUI.class);
            intent.putExtra("extra_uri", uas[AppConfig.debugEnabled ? 0 : 1]);
            activity.startActivity(intent);
            break;
        case R.id.getVerifycodeBtn:
            activity.sendPhoneCode();
            break;
        case R.id.topConfrimBtn:
            // With 2 pages, page 1 is the last: confirm there registers, while on page 0 it moves
            // on to the verify step.
            if (activity.flipper.getDisplayedChild() == activity.flipper.getChildCount() - 1) {
                activity.registerWithEmail();
            } else {
                activity.goToVerifyStep();
            }
            break;
        default:
            activity.hideKeyboard();
            break;
        }
    }
}
