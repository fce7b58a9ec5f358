/*
 * Chains two requests: the registration answer and, on success, a login whose answer goes to the
 * loginCallback field. Both answers are handled on the activity's handler.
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
 * Registration result of the phone screen. On success it logs in with the phone and password and
 * then goes on to the redirect target.
 */
class RegisterPhoneCallback implements ResultCallback {
    final RegisterPhoneActivity activity;

    RegisterPhoneCallback(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int requestId, final Bundle result) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared in both outcomes, so the user can register again.
                activity.registering = false;
                String message = result.getString("result_msg");
                if (result.getInt("result_code") == 0) {
                    activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.register_phone_success_logining) : message, false);
                    // The progress dialog stays open here and is only dismissed when the login
                    // answers.
                    RequestManager.getInstance().enqueue(new LoginRequest(activity.phone, activity.email, true, true,
                            IdGenerator.nextId(), loginCallback));
                } else {
                    // No login follows a failure, so the dialog closes now.
                    activity.dismissDialog();
                    activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.register_phone_failed) : message, false);
                }
            }
        });
        return false;
    }

    /**
     * Built with the instance, so it already exists when the registration answer enqueues the
     * login.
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
                        activity.showToast(activity.getString(R.string.login_success), true);
                        // Only a successful login moves on; a failed one keeps the user on this
                        // screen with the server message or a generic failure string.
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
