/*
 * Closes the password screen when run; posting it with a delay delays the close.
 */
package com.um.youpai.ui;

class PwdModifyFinishTask implements Runnable {
    final ModPwdActivity activity;

    PwdModifyFinishTask(ModPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
