/*
 * Runnable that closes the phone screen when run, so the finish can be posted or delayed by a
 * caller.
 */
package com.um.youpai.ui;

class AccountFindPsdFinishTask implements Runnable {
    final AccountFindPsdPhoneUI phoneUi;

    AccountFindPsdFinishTask(AccountFindPsdPhoneUI phoneUi) {
        this.phoneUi = phoneUi;
    }

    @Override
    public void run() {
        phoneUi.finish();
    }
}
