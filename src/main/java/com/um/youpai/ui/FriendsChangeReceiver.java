/*
 * Listens for the "com.um.rchanged" broadcast and acts on its RFriendsUI.typeKey extra, which
 * defaults to 2 when absent. Type 2 reloads both lists from the local FriendDao tables over the
 * fid span already shown. Type 1 posts the activity's pageTask to the UI thread to request the
 * list again. Other values do nothing.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.youpai.dao.FriendDao;
import com.um.youpai.album.model.FriendItem;

import java.util.ArrayList;

class FriendsChangeReceiver extends BroadcastReceiver {
    final RFriendsUI activity;

    FriendsChangeReceiver(RFriendsUI activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.um.rchanged")) {
            int changeType = intent.getIntExtra(RFriendsUI.typeKey, 2);
            if (changeType == 2) {// 从本地数据重新读取当前显示范围内的关注和粉丝
                // Skipped for an empty list, since there is then no fid span. The span runs from
                // the last item's fid to the first's; a list whose first fid is 50 and last is 31
                // is queried with 31 and 50.
                if (activity.idols.size() > 0) {
                    FriendDao dao = new FriendDao();
                    ArrayList temps = dao.queryByFidRange("r_idols",
                            ((FriendItem) activity.idols.get(activity.idols.size() - 1)).fid,
                            ((FriendItem) activity.idols.get(0)).fid);
                    // Changing the contents rather than swapping the list object keeps any adapter
                    // that holds this ArrayList in step with it.
                    activity.idols.clear();
                    activity.idols.addAll(temps);
                    activity.idolsAdapter.notifyDataSetChanged();
                }
                if (activity.fans.size() > 0) {
                    FriendDao dao = new FriendDao();
                    ArrayList temps = dao.queryByFidRange("r_fans",
                            ((FriendItem) activity.fans.get(activity.fans.size() - 1)).fid,
                            ((FriendItem) activity.fans.get(0)).fid);
                    activity.fans.clear();
                    activity.fans.addAll(temps);
                    activity.fansAdapter.notifyDataSetChanged();
                }
            } else if (changeType == 1) {// 重新请求关注列表
                activity.runOnUiThread(activity.pageTask);
            }
        }
    }
}
