/*
 * Calls notifyDataSetChanged on the owner's adapter when run, so it can be posted with
 * runOnUiThread.
 */
package com.um.youpai.ui;

class NotifyDataRunnable implements Runnable {

    final TFriendDynamicUI owner;

    NotifyDataRunnable(final TFriendDynamicUI ui) {
        this.owner = ui;
    }

    @Override
    public void run() {
        this.owner.adapter.notifyDataSetChanged();
    }
}
