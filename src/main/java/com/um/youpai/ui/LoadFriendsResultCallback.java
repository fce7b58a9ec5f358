/*
 * Handles a loaded idols or fans page for RFriendsUI. On success it marks that tab loaded,
 * rewrites the tab's cached table through FriendDao and posts a list refresh; a completion task is
 * posted on every result.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import java.util.ArrayList;

import com.um.youpai.dao.FriendDao;
import com.um.youpai.net.ResultCallback;

class LoadFriendsResultCallback implements ResultCallback {
    final RFriendsUI ui;
    LoadFriendsResultCallback(RFriendsUI a) {
        ui = a;
    }

    @Override
    public synchronized boolean onResult(int requestCode, Bundle result) {
        boolean success = false;
        int result_code = result.getInt("result_code");
        if (result_code == 0) {
            ArrayList al = (ArrayList) result.getSerializable("result_obj");
            if (al.size() > 0) {
                success = true;
            }
            FriendDao dao = new FriendDao();
            if (requestCode == ui.idolsRequestId) {
                ui.idolsLoaded = true;
                // The table is cleared even when the page is empty, so an empty result leaves no
                // stale rows cached.
                dao.clear("r_idols");
                if (al.size() > 0) {
                    dao.replaceAll("r_idols", al);
                }
            } else if (requestCode == ui.fansRequestId) {
                ui.fansLoaded = true;
                dao.clear("r_fans");
                if (al.size() > 0) {
                    dao.replaceAll("r_fans", al);
                }
            }
            ui.runOnUiThread(new FriendListRefreshTask(this, requestCode, al));
        }
        // This task is posted after the refresh task, so the list updates before the done signal.
        // Success is true only for a nonempty page.
        ui.runOnUiThread(new FriendListRefreshDone(this, requestCode, success));
        return true;
    }
}
