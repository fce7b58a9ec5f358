/*
 * Dispatches clicks on the login screen. Back, id login, platform authorization, account creation
 * and password recovery each map to one action, and a click anywhere else hides the keyboard.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.open.share.ShareManager;
import com.um.youpai.R;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.topBackBtn:
            activity.finish();
            break;
        case R.id.loginBtn:
            activity.login();
            break;
        case R.id.act_login_sina:
            // Platform 1 is used for the sina button and platform 2 for the tengxun button, with
            // the activity passed to authorize.
            ShareManager.getInstance().authorize(1, activity);
            break;
        case R.id.act_login_tengxun:
            ShareManager.getInstance().authorize(2, activity);
            break;
        case R.id.btn_createaccount:
            activity.startActivity(new Intent(activity, AccountRegUI.class));
            break;
        case R.id.tv_forgetpsd:
            activity.startActivity(new Intent(activity, AccountFindPsdChoiceUI.class));
            break;
        default:
            activity.hideKeyboard();
            break;
        }
    }
}
