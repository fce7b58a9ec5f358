/*
 * Routes clicks on the login screen by view id. Back closes the screen, the login button calls
 * doLogin, and the two third-party buttons start ShareManager authorization with type 1 or type 2,
 * using the screen as context. The last two ids open registration or password recovery as new
 * activities on top of the login screen.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.open.share.ShareManager;
import com.um.youpai.R;

class AccountLoginClickListener implements View.OnClickListener {
    final AccountLoginUI loginUi;

    AccountLoginClickListener(AccountLoginUI loginUi) {
        this.loginUi = loginUi;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topBackBtn:
                loginUi.finish();
                break;
            case R.id.loginBtn:
                loginUi.doLogin();
                break;
            case R.id.act_login_sina:
                ShareManager.getInstance().authorize(1, loginUi);
                break;
            case R.id.act_login_tengxun:
                ShareManager.getInstance().authorize(2, loginUi);
                break;
            case R.id.btn_createaccount:
                Intent intent = new Intent(loginUi, AccountRegUI.class);
                loginUi.startActivity(intent);
                break;
            case R.id.tv_forgetpsd:
                loginUi.startActivity(new Intent(loginUi, AccountFindPsdChoiceUI.class));
                break;
            // Any id not listed here only hides the soft keyboard, so clicks on other views wired
            // to this listener dismiss input.
            default:
                loginUi.hideKeyboard();
                break;
        }
    }

}
