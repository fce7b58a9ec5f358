/*
 * Shows a failed first-page load on the UI thread: for result code -2 it adds an error view when
 * the list is empty, or a network toast otherwise, then always closes the refresh and re-enables
 * load-more.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;

class NetworkErrorRunnable implements Runnable {
    final TPhotoListResultListener listener;
    private final Bundle resultBundle;

    NetworkErrorRunnable(TPhotoListResultListener tphotolistresultlistener,
                         Bundle bundle) {
        super();
        listener = tphotolistresultlistener;
        resultBundle = bundle;
    }

    @Override
    public void run() {
        // Any other non-zero code only ends the refresh, with no message.
        if (resultBundle.getInt("result_code") == -2) {
            if (listener.ui.timelineItems.size() == 0)
                listener.ui.addErrorView();
            else
                listener.ui.showToast(listener.ui.getString(R.string.network_exception), false);
        }
        listener.ui.listView.onRefreshComplete();
        boolean flag;
        if (resultBundle.getInt("result_code") == 0)
            flag = true;
        else
            flag = false;
        listener.ui.listView.setRefreshResult(flag, "refresh_tother");
        listener.ui.listView.setLoadMoreEnabled(true);
    }
}
