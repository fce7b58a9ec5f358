/*
 * Runs on the UI thread after the first page reply. It stops the refresh indicator, reports
 * success only for result_code 0, and re-enables load-more whether or not the request succeeded.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class ListFirstLoadFinishRunnable implements Runnable
{
    final ListFirstLoadCallback owner;

    private final Bundle bundle;

    ListFirstLoadFinishRunnable(ListFirstLoadCallback owner, Bundle bundle)
    {
        super();
        this.owner = owner;
        this.bundle = bundle;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        owner.activity.pullList.onRefreshComplete();
        boolean success = bundle.getInt("result_code") == 0;
        owner.activity.pullList.setRefreshResult(success, "refresh_tother");
        owner.activity.pullList.setLoadMoreEnabled(true);
    }
}
