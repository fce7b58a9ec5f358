/*
 * Turns the list's load-more feature on or off from the UI thread; TPhotoMoreResultListener posts
 * it with true after a failed page so loading can be tried again.
 */
package com.um.youpai.ui;

class SetStateRunnable implements Runnable {
    final TPhotoMoreResultListener listener;
    private final boolean enabled;

    SetStateRunnable(TPhotoMoreResultListener tphotomoreresultlistener,
                     boolean flag) {
        super();
        listener = tphotomoreresultlistener;
        enabled = flag;
    }

    @Override
    public void run() {
        listener.ui.listView.setLoadMoreEnabled(enabled);
    }
}
