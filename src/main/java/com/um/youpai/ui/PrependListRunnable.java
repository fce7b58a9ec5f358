/*
 * On the UI thread, inserts newer items at the head of timelines, refreshes the adapter and calls
 * loadSquareInfo. It then records friend_update as 0 and the current time as friend_time in
 * preferences for the account.
 */
package com.um.youpai.ui;

import com.um.youpai.App;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PrefsUtil;

import java.util.ArrayList;

class PrependListRunnable implements Runnable {

    private final ArrayList list;
    final PrependResultCallback owner;

    PrependListRunnable(final PrependResultCallback callback, ArrayList items) {
        this.owner = callback;
        this.list = items;
    }

    @Override
    public void run() {
        this.owner.owner.timelines.addAll(0, list);
        this.owner.owner.adapter.notifyDataSetChanged();
        this.owner.owner.loadSquareInfo();
        // The preferences name is friend_update_ plus the account's umId, so each account keeps
        // its own values.
        PrefsUtil.put(
                "friend_update_" + App.getInstance().getAccount().getUmId(),
                "friend_update", 0);
        String friend_time = DateUtils2.formatTime(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss");
        PrefsUtil.put(
                "friend_update_" + App.getInstance().getAccount().getUmId(),
                "friend_time", friend_time);
    }

}
