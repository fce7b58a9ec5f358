/*
 * Configures RFriendsOtherUI's fans list: it attaches fansAdapter, sets the divider drawable,
 * hides the vertical scrollbar and installs fansRefreshListener so that pull gestures trigger fan
 * page loads.
 */
package com.um.youpai.ui;

import android.widget.ListView;

import com.um.youpai.R;

class SetupOtherFansListTask implements Runnable {
    final RFriendsOtherUI ui;

    SetupOtherFansListTask(RFriendsOtherUI a) {
        ui = a;
    }

    @Override
    public void run() {
        ui.fansList.getRefreshableView().setAdapter(ui.fansAdapter);
        ui.fansList.getRefreshableView().setDivider(ui.getResources().getDrawable(
                R.drawable.img_all_fenge_2));
        ui.fansList.getRefreshableView().setVerticalScrollBarEnabled(false);
        ui.fansList.setOnRefreshListener(ui.fansRefreshListener);
    }
}
