/*
 * Completes a third-party login on the login screen: loginThirdParty runs first, then
 * followShareAccount, both with the type taken from the share broadcast.
 */
package com.um.youpai.ui;

class AccountLoginShareTask implements Runnable {
    final AccountLoginShareReceiver receiver;
    private final int shareType;

    AccountLoginShareTask(AccountLoginShareReceiver shareReceiver, int type) {
        this.receiver = shareReceiver;
        this.shareType = type;
    }

    @Override
    public void run() {
        receiver.loginUi.loginThirdParty(shareType);
        receiver.loginUi.followShareAccount(shareType);
    }
}
