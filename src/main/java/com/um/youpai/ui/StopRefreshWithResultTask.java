/*
 * Ends the refresh animation on the RFriendsOtherUI list that matches the request code, and sets
 * load-more from whether the page had items.
 */
package com.um.youpai.ui;

class StopRefreshWithResultTask implements Runnable {
    final LoadResultCallback parent;
    private final int tabType;
    private final boolean hasResult;

    StopRefreshWithResultTask(LoadResultCallback p, int type, boolean success) {
        parent = p;
        tabType = type;
        hasResult = success;
    }

    @Override
    public void run() {
        if (tabType == parent.ui.idolsRequestId) {
            parent.ui.idolsList.onRefreshComplete();
            parent.ui.idolsList.setRefreshResult(true, "");
            // For example, a load that returns zero friends gives hasResult false, so the list
            // stops offering to load more.
            parent.ui.idolsList.setLoadMoreEnabled(hasResult);
        } else if (tabType == parent.ui.fansRequestId) {
            parent.ui.fansList.onRefreshComplete();
            parent.ui.fansList.setRefreshResult(true, "");
            parent.ui.fansList.setLoadMoreEnabled(hasResult);
        }
    }
}
