/*
 * Routes clicks on the password screen by view id: back closes it, confirm submits the password,
 * and any other view wired to this listener only hides the keyboard.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class ModPwdClickListener implements View.OnClickListener {
    final ModPwdActivity activity;

    ModPwdClickListener(ModPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.topBackBtn:
            activity.finish();
            break;
        case R.id.topConfrimBtn:
            activity.submitPassword();
            break;
        default:
            activity.hideKeyboard();
            break;
        }
    }
}
