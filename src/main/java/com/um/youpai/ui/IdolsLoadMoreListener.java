/*
 * Turns pull-to-refresh gestures on the idols list into RFriendsUI requests. Newer-page loads are
 * anchored at the first loaded idol's fid and older-page loads at the last one's.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.FriendItem;

class IdolsLoadMoreListener implements com.um.widget.OnRefreshListener {
    final RFriendsUI ui;

    IdolsLoadMoreListener(RFriendsUI a) {
        ui = a;
    }

    @Override
    public void onRefresh() {
        ui.refresh(ui.idolsRequestId);
    }

    @Override
    public void onRefreshNewer() {
        // An empty idols list has no anchor, so every gesture becomes a full refresh.
        if (ui.idols.size() > 0) {
            FriendItem entry = (FriendItem) ui.idols.get(0);
            ui.refreshPage(ui.idolsRequestId, entry.fid);
        } else {
            ui.refresh(ui.idolsRequestId);
        }
    }

    @Override
    public void onLoadMore() {
        if (ui.idols.size() > 0) {
            FriendItem entry = (FriendItem) ui.idols.get(ui.idols.size() - 1);
            ui.loadPage(ui.idolsRequestId, entry.fid);
        } else {
            ui.refresh(ui.idolsRequestId);
        }
    }
}
