/*
 * A task that, when run, closes the phone registration screen it was built with; it can be posted
 * to run later.
 */
package com.um.youpai.ui;

class FinishRegisterRunnable implements Runnable {
    final RegisterPhoneActivity activity;

    FinishRegisterRunnable(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
