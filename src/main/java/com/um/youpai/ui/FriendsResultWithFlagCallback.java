/*
 * Handles a friend page result. On result_code 0 it saves a non-empty page to r_idols or r_fans
 * and appends it through FriendsAppendAllTask, or it posts FriendsEmptyListTask for an empty page.
 * FriendsFinishLoadTask is posted last on every path, and the method returns false.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.FriendDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class FriendsResultWithFlagCallback implements ResultCallback {
    final RFriendsUI activity;

    FriendsResultWithFlagCallback(RFriendsUI activity) {
        this.activity = activity;
    }

    @Override
    public synchronized boolean onResult(int reqeustCode, Bundle data) {
        int resultCode = data.getInt("result_code");// 请求结果码
        boolean hasMore = false;
        if (resultCode == 0) {// 请求完成
            final ArrayList items = (ArrayList) data.getSerializable("result_obj");// 请求的数据

            // hasMore stays false when result_code is non-zero, so a failed load also turns
            // load-more off.
            hasMore = items.size() > 0;

            if (items.size() > 0) {
                if (reqeustCode == activity.idolsRequestId) {
                    FriendDao dao = new FriendDao();
                    dao.replaceAll("r_idols", items);
                } else if (reqeustCode == activity.fansRequestId) {
                    FriendDao dao = new FriendDao();
                    dao.replaceAll("r_fans", items);
                }
                activity.runOnUiThread(new FriendsAppendAllTask(this, reqeustCode, items));
            } else { // 该数据类型下的数目为0
                activity.runOnUiThread(new FriendsEmptyListTask(this, reqeustCode));
            }
        }
        // Posted after the data task, so the list content changes on the UI thread before the
        // refresh is ended.
        activity.runOnUiThread(new FriendsFinishLoadTask(this, reqeustCode, hasMore));
        return false;
    }

}
