/*
 * Finishes AccountRegisterPhoneUI when run, so closing the screen can be posted.
 */
package com.um.youpai.ui;

class RegisterPhoneFinishRunnable implements Runnable {
    final AccountRegisterPhoneUI ui;

    RegisterPhoneFinishRunnable(AccountRegisterPhoneUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        ui.finish();
    }
}
