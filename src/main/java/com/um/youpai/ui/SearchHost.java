/*
 * Chains two requests on the activity's handler: the registration answer and then, on success, a
 * login whose answer goes to the loginCallback field.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.LoginRequest;

/**
 * Registration result of the e-mail screen. On success it logs in with the same mail and password
 * and then goes on to the redirect target.
 */
class SearchHost implements ResultCallback {
    final RegisterEmailActivity activity;
    /**
     * Mail and password are captured when the request is made, so the login uses exactly what was
     * registered even if the fields change later.
     */
    private final String mail;
    private final String password;

    SearchHost(RegisterEmailActivity activity, String mail, String password) {
        this.activity = activity;
        this.mail = mail;
        this.password = password;
    }

    @Override
    public boolean onResult(int requestId, final Bundle result) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared in both outcomes, so another registration can be sent.
                activity.registering = false;
                String message = result.getString("result_msg");
                if (result.getInt("result_code") == 0) {
                    activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.register_phone_success_logining) : message, true);
                    // The progress dialog stays open until the login answers.
                    RequestManager.getInstance().enqueue(new LoginRequest(mail, password, true, true, IdGenerator.nextId(), loginCallback));
                } else {
                    // No login follows a failure, so the dialog closes here.
                    activity.dismissDialog();
                    activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.register_phone_failed) : message, false);
                }
            }
        });
        return false;
    }

    /**
     * A field built with the instance, so it is ready before any registration answer arrives.
     */
    private final ResultCallback loginCallback = new ResultCallback() {
        @Override
        public boolean onResult(int requestId, final Bundle result) {
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.dismissDialog();
                    String message = result.getString("result_msg");
                    if (result.getInt("result_code") == 0) {
                        // The umId is read from App's current account when the login succeeds and
                        // is put into the success text.
                        activity.showToast(String.format(activity.getString(R.string.register_success_tips),
                                App.getInstance().getAccount().getUmId()), true);
                        // Only a successful login moves on; a failure keeps the user on this
                        // screen.
                        App.getInstance().redirectToTarget();
                    } else {
                        activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.login_failed) : message, false);
                    }
                }
            });
            return false;
        }
    };
}
