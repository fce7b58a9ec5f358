/*
 * Stops the pull list's refresh indicator on the UI thread and always reports a non-success result
 * with empty text. Load-more is enabled only if the refresh returned items or failed.
 */
package com.um.youpai.ui;

class ListRefreshFinishRunnable implements Runnable
{
    final ListRefreshCallback owner;

    private final boolean hasItems;

    ListRefreshFinishRunnable(ListRefreshCallback listrefreshcallback, boolean flag)
    {
        super();
        owner = listrefreshcallback;
        hasItems = flag;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        owner.activity.pullList.onRefreshComplete();
        owner.activity.pullList.setRefreshResult(false, "");
        owner.activity.pullList.setLoadMoreEnabled(hasItems);
    }
}
