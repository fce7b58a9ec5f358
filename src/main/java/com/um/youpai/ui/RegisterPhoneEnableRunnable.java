/*
 * Re-enables the verification code button and makes the phone field editable again, undoing the
 * lock RegisterPhoneCodeRunnable sets on success.
 */
package com.um.youpai.ui;

class RegisterPhoneEnableRunnable implements Runnable {
    final AccountRegisterPhoneUI ui;

    RegisterPhoneEnableRunnable(AccountRegisterPhoneUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        ui.verifyCodeButton.setEnabled(true);
        ui.phoneEdit.setFocusableInTouchMode(true);
    }
}
