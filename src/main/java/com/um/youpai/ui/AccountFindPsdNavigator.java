/*
 * Closes the password-email screen's dialog, then points the app's redirect target at the login
 * screen with no extra data and follows it.
 */
package com.um.youpai.ui;

import com.um.youpai.App;
import com.um.youpai.ActivityTarget;

class AccountFindPsdNavigator implements Runnable {
    final AccountFindPsdEmailUI activity;

    AccountFindPsdNavigator(AccountFindPsdEmailUI findPsdEmail) {
        this.activity = findPsdEmail;
    }

    @Override
    public void run() {
        this.activity.dismissDialog();
        App.getInstance().setRedirectTarget(new ActivityTarget(AccountLoginUI.class.getName(), null));
        App.getInstance().redirectToTarget();
    }
}
