package com.um.youpai.ui;

import android.widget.ListView;

import com.um.youpai.R;

class SetupOtherFansListTask implements Runnable {
    final RFriendsOtherUI ui;

    SetupOtherFansListTask(RFriendsOtherUI a) {
        ui = a;
    }

    /**
     * getRefreshableView must return a ListView or the cast throws; the refresh listener is
     * attached after the adapter.
     */
    @Override
    public void run() {
        ((ListView) ui.fansList.getRefreshableView()).setAdapter(ui.fansAdapter);
        ((ListView) ui.fansList.getRefreshableView()).setDivider(ui.getResources().getDrawable(
                R.drawable.img_all_fenge_2));
        ((ListView) ui.fansList.getRefreshableView()).setVerticalScrollBarEnabled(false);
        ui.fansList.setOnRefreshListener(ui.fansRefreshListener);
    }
}
