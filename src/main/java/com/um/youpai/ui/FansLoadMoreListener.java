/*
 * Turns pull-to-refresh gestures on the fans list into RFriendsUI requests. It uses the fid of the
 * first loaded fan as the anchor for newer pages and the fid of the last one for older pages.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.FriendItem;

class FansLoadMoreListener implements com.um.widget.OnRefreshListener {
    final RFriendsUI ui;

    FansLoadMoreListener(RFriendsUI a) {
        ui = a;
    }

    @Override
    public void onRefresh() {
        ui.refresh(ui.fansRequestId);
    }

    @Override
    public void onRefreshNewer() {
        // With no fans loaded there is no anchor, so both paging gestures fall back to a full
        // refresh.
        if (ui.fans.size() > 0) {
            FriendItem entry = (FriendItem) ui.fans.get(0);
            ui.refreshPage(ui.fansRequestId, entry.fid);
        } else {
            ui.refresh(ui.fansRequestId);
        }
    }

    @Override
    public void onLoadMore() {
        if (ui.fans.size() > 0) {
            FriendItem entry = (FriendItem) ui.fans.get(ui.fans.size() - 1);
            ui.loadPage(ui.fansRequestId, entry.fid);
        } else {
            ui.refresh(ui.fansRequestId);
        }
    }
}
