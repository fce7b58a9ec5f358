/*
 * FriendsResultCallback posts this when a request fails or returns no items. It ends the refresh
 * on the list whose request id matches tabType.
 */
package com.um.youpai.ui;

class FriendsLoadFailedTask implements Runnable {
    final FriendsResultCallback callback;
    private final int tabType;

    FriendsLoadFailedTask(FriendsResultCallback callback, int tabType) {
        this.callback = callback;
        this.tabType = tabType;
    }

    @Override
    public void run() {
        if (tabType == callback.activity.idolsRequestId) {
            callback.activity.idolsList.onRefreshComplete();
            callback.activity.idolsList.setRefreshResult(true, "");
            // Load-more is left enabled whatever the reason for this task, whereas
            // FriendsFinishLoadTask can turn it off.
            callback.activity.idolsList.setLoadMoreEnabled(true);
        } else if (tabType == callback.activity.fansRequestId) {
            callback.activity.fansList.onRefreshComplete();
            callback.activity.fansList.setRefreshResult(true, "");
            callback.activity.fansList.setLoadMoreEnabled(true);
        }
    }
}
