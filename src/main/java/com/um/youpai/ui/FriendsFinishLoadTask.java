/*
 * FriendsResultWithFlagCallback posts this after every result. It ends the refresh on the idols or
 * fans list selected by tabType and sets load-more from hasMore.
 */
package com.um.youpai.ui;

class FriendsFinishLoadTask implements Runnable {
    final FriendsResultWithFlagCallback callback;
    private final int tabType;
    private final boolean hasMore;

    FriendsFinishLoadTask(FriendsResultWithFlagCallback callback, int tabType, boolean hasMore) {
        this.callback = callback;
        this.tabType = tabType;
        this.hasMore = hasMore;
    }

    @Override
    public void run() {
        if (tabType == callback.activity.idolsRequestId) {
            callback.activity.idolsList.onRefreshComplete();
            callback.activity.idolsList.setRefreshResult(true, "");
            // hasMore is true only when the page held at least one item, so an empty page or a
            // failed request turns load-more off.
            callback.activity.idolsList.setLoadMoreEnabled(hasMore);
        } else if (tabType == callback.activity.fansRequestId) {
            callback.activity.fansList.onRefreshComplete();
            callback.activity.fansList.setRefreshResult(true, "");
            callback.activity.fansList.setLoadMoreEnabled(hasMore);
        }
    }
}
