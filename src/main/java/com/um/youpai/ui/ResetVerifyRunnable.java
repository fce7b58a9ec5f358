/*
 * Unlocks the code button and the phone field; setFocusableInTouchMode(true) also makes the field
 * focusable again.
 */
package com.um.youpai.ui;

class ResetVerifyRunnable implements Runnable {
    final RegisterPhoneActivity activity;

    ResetVerifyRunnable(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.verifyCodeButton.setEnabled(true);
        activity.phoneEdit.setFocusableInTouchMode(true);
    }
}
