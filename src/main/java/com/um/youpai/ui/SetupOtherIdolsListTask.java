/*
 * Configures RFriendsOtherUI's idols list: it attaches idolsAdapter, sets the divider drawable,
 * hides the vertical scrollbar and installs idolsRefreshListener so that pull gestures trigger
 * idol page loads.
 */
package com.um.youpai.ui;

import android.widget.ListView;

import com.um.youpai.R;

class SetupOtherIdolsListTask implements Runnable {
    final RFriendsOtherUI ui;

    SetupOtherIdolsListTask(RFriendsOtherUI a) {
        ui = a;
    }

    @Override
    public void run() {
        ui.idolsList.getRefreshableView().setAdapter(ui.idolsAdapter);
        ui.idolsList.getRefreshableView().setDivider(ui.getResources().getDrawable(
                R.drawable.img_all_fenge_2));
        ui.idolsList.getRefreshableView().setVerticalScrollBarEnabled(false);
        ui.idolsList.setOnRefreshListener(ui.idolsRefreshListener);
    }
}
