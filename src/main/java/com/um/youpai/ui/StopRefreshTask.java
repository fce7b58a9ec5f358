package com.um.youpai.ui;

/**
 * Ends the refresh on the tab matching tabType and always re-enables load-more; any other tabType
 * does nothing.
 */
class StopRefreshTask implements Runnable {
    final FriendsLoadCallback parent;
    private final int tabType;

    StopRefreshTask(FriendsLoadCallback p, int type) {
        parent = p;
        tabType = type;
    }

    @Override
    public void run() {
        if (tabType == parent.friendsUi.idolsRequestId) {
            parent.friendsUi.idolsList.onRefreshComplete();
            parent.friendsUi.idolsList.setFooterLabel(true, "");
            parent.friendsUi.idolsList.setHasMoreData(true);
        } else if (tabType == parent.friendsUi.fansRequestId) {
            parent.friendsUi.fansList.onRefreshComplete();
            parent.friendsUi.fansList.setFooterLabel(true, "");
            parent.friendsUi.fansList.setHasMoreData(true);
        }
    }
}
