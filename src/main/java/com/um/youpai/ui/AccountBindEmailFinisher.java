/*
 * Runnable that closes the AccountBindEmailUI screen it was built with by calling its finish()
 * each time it is run.
 */
package com.um.youpai.ui;

class AccountBindEmailFinisher implements Runnable {

    final AccountBindEmailUI activity;

    AccountBindEmailFinisher(AccountBindEmailUI ui) {
        this.activity = ui;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
