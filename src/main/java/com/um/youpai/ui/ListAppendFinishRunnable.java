/*
 * Ends the pull list's refresh on the UI thread and reports success only when result_code is 0.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class ListAppendFinishRunnable implements Runnable
{
    final ListAppendCallback owner;

    private final Bundle bundle;

    ListAppendFinishRunnable(ListAppendCallback owner, Bundle bundle)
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
        // Load-more is turned back on even after a failed request, so a later scroll can send
        // another one.
        owner.activity.pullList.setLoadMoreEnabled(true);
    }
}
