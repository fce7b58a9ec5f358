/*
 * Restores input on the phone screen when run: the code button becomes clickable again and the
 * phone field can take touch focus.
 */
package com.um.youpai.ui;

class AccountFindPsdEnableTask implements Runnable {
    final AccountFindPsdPhoneUI phoneUi;

    AccountFindPsdEnableTask(AccountFindPsdPhoneUI phoneUi) {
        this.phoneUi = phoneUi;
    }

    @Override
    public void run() {
        phoneUi.codeButton.setEnabled(true);
        phoneUi.phoneEdit.setFocusableInTouchMode(true);
    }
}
