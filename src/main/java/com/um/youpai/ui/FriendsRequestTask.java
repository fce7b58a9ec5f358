/*
 * Builds a FriendIdsRequest for the idols request id, reporting to activity.requestCallback with
 * user.wallpaper and a fixed 20, then enqueues it on RequestManager.
 */
package com.um.youpai.ui;

import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.request.FriendIdsRequest;

class FriendsRequestTask implements Runnable {
    final RFriendsUI activity;

    FriendsRequestTask(RFriendsUI activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FriendIdsRequest request;
        // When idols has rows, the request carries the first item's fid and flag 1. When it is
        // empty, the request starts from Integer.MAX_VALUE with flag 0.
        if (activity.idols.size() > 0) {
            request = new FriendIdsRequest(activity.idolsRequestId, activity.requestCallback, activity.user.wallpaper, 20,
                    ((FriendItem) activity.idols.get(0)).fid, 1);
        } else {
            request = new FriendIdsRequest(activity.idolsRequestId, activity.requestCallback, activity.user.wallpaper, 20,
                    Integer.MAX_VALUE, 0);
        }
        RequestManager.getInstance().enqueue(request);
    }
}
