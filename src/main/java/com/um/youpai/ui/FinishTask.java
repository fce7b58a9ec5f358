/*
 * Closes the given AccountBindPhoneUI activity by calling finish when run.
 */
package com.um.youpai.ui;

class FinishTask implements Runnable {
    final AccountBindPhoneUI activity;

    FinishTask(AccountBindPhoneUI activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
