/*
 * Handles the result of a friend list request. On result_code 0 with items, it stores them in the
 * r_idols or r_fans table by request code, posts FriendsAppendTask and returns true. Every other
 * path posts FriendsLoadFailedTask and returns false. An empty successful page posts
 * FriendsEmptyHintTask before that.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.FriendDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class FriendsResultCallback implements ResultCallback {
    final RFriendsUI activity;

    FriendsResultCallback(RFriendsUI activity) {
        this.activity = activity;
    }

    @Override
    public synchronized boolean onResult(int reqeustCode, Bundle data) {
        int resultCode = data.getInt("result_code");// 请求结果码
        if (resultCode == 0) {// 请求完成
            final ArrayList items = (ArrayList) data.getSerializable("result_obj");

            // When result_code is 0, result_obj is read as an ArrayList of items.
            if (items.size() > 0) {
                if (reqeustCode == activity.idolsRequestId) {
                    FriendDao dao = new FriendDao();
                    dao.replaceAll("r_idols", items);
                } else if (reqeustCode == activity.fansRequestId) {
                    FriendDao dao = new FriendDao();
                    dao.replaceAll("r_fans", items);
                }
                activity.runOnUiThread(new FriendsAppendTask(this, reqeustCode, items));
                return true;
            } else { // 该数据类型下的数目为0
                activity.runOnUiThread(new FriendsEmptyHintTask(this, reqeustCode));
            }
        }
        activity.runOnUiThread(new FriendsLoadFailedTask(this, reqeustCode));
        return false;
    }

}
