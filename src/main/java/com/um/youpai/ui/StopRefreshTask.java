/*
 * Ends the pull-to-refresh state on the idols or fans list that matches the request code and
 * reports a successful refresh. It re-enables load-more in every case, unlike
 * StopRefreshWithResultTask, which enables it only after a nonempty page.
 */
package com.um.youpai.ui;

class StopRefreshTask implements Runnable {
    final FriendsLoadCallback parent;
    private final int tabType;

    StopRefreshTask(FriendsLoadCallback p, int type) {
        parent = p;
        tabType = type;
    }

    @Override
    public void run() {
        if (tabType == parent.ui.idolsRequestId) {
            parent.ui.idolsList.onRefreshComplete();
            parent.ui.idolsList.setRefreshResult(true, "");
            parent.ui.idolsList.setLoadMoreEnabled(true);
        } else if (tabType == parent.ui.fansRequestId) {
            parent.ui.fansList.onRefreshComplete();
            parent.ui.fansList.setRefreshResult(true, "");
            parent.ui.fansList.setLoadMoreEnabled(true);
        }
    }
}
