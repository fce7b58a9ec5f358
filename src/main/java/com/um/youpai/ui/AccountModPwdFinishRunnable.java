/*
 * Finishes AccountModPwdUI when run, so closing the screen can be posted to a handler.
 */
package com.um.youpai.ui;

class AccountModPwdFinishRunnable implements Runnable {
    final AccountModPwdUI ui;

    AccountModPwdFinishRunnable(AccountModPwdUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        ui.finish();
    }
}
