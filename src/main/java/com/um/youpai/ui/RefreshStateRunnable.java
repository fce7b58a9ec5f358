/*
 * Reports the outcome of a newer-items refresh to the list view on the UI thread, as success only
 * when the result code is 0.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class RefreshStateRunnable implements Runnable {
    final TPhotoPrependResultListener listener;
    private final Bundle resultBundle;

    RefreshStateRunnable(TPhotoPrependResultListener tphotoprependresultlistener,
                         Bundle bundle) {
        super();
        listener = tphotoprependresultlistener;
        resultBundle = bundle;
    }

    @Override
    public void run() {
        boolean flag;
        if (resultBundle.getInt("result_code") == 0)
            flag = true;
        else
            flag = false;
        // Unlike ListUpdateRunnable, this leaves the load-more state unchanged.
        listener.ui.listView.setRefreshResult(flag, "refresh_tother");
    }
}
