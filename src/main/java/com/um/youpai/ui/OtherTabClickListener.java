/*
 * Dispatches taps on RFriendsOtherUI's top bar: back finishes the screen, and the two tab buttons
 * switch to the idols or fans page.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class OtherTabClickListener implements View.OnClickListener {
    final RFriendsOtherUI ui;

    OtherTabClickListener(RFriendsOtherUI a) {
        ui = a;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topBackBtn:
            ui.finish();
            break;
        case R.id.idolsBtn:
            ui.showIdols();
            break;
        case R.id.fansBtn:
            ui.showFans();
            break;
        // Any other view id does nothing.
        default:
            break;
        }
    }
}
