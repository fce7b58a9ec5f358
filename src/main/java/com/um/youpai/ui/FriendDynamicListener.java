/*
 * Routes the list's refresh events to loads on TFriendDynamicUI: onRefresh fetches the unread
 * count, while onRefreshNewer and onLoadMore fall back to loadFirstPage whenever timelines is
 * empty.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

class FriendDynamicListener implements OnRefreshListener {

    final TFriendDynamicUI owner;

    FriendDynamicListener(final TFriendDynamicUI ui) {
        this.owner = ui;
    }

    @Override
    public void onRefresh() {
        this.owner.loadUnreadCount();
    }

    @Override
    public void onRefreshNewer() {
        if (this.owner.timelines.size() > 0)
            this.owner.loadNewer();
        else
            this.owner.loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        if (this.owner.timelines.size() > 0)
            this.owner.loadOlder();
        else
            this.owner.loadFirstPage();
    }

}
