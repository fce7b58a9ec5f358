/*
 * Runs on the UI thread when a friend list load finishes. It ends the refresh on the list whose
 * request id matches tabType and enables load-more only when hasMore is true.
 */
package com.um.youpai.ui;

class FriendListRefreshDone implements Runnable {
    final LoadFriendsResultCallback owner;
    private final int tabType;
    private final boolean hasMore;

    FriendListRefreshDone(LoadFriendsResultCallback owner, int tabType, boolean hasMore) {
        this.owner = owner;
        this.tabType = tabType;
        this.hasMore = hasMore;
    }

    @Override
    public void run() {
        // tabType holds a request code compared with the activity's idols and fans request ids; a
        // code that matches neither leaves both lists untouched.
        if (tabType == owner.ui.idolsRequestId) {
            owner.ui.idolsList.onRefreshComplete();
            owner.ui.idolsList.setRefreshResult(true, "");
            owner.ui.idolsList.setLoadMoreEnabled(hasMore);
        } else if (tabType == owner.ui.fansRequestId) {
            owner.ui.fansList.onRefreshComplete();
            owner.ui.fansList.setRefreshResult(true, "");
            owner.ui.fansList.setLoadMoreEnabled(hasMore);
        }
    }

}
