/*
 * Routes clicks on the friends screen's top bar by view id. Back finishes the activity, the idols
 * and fans buttons switch tabs through showIdols and showFans, and addFriendParent opens
 * ROpenFriendsAddedUI; other ids are ignored.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.R;

class FriendsTopBarClickListener implements View.OnClickListener {
    final RFriendsUI activity;

    FriendsTopBarClickListener(RFriendsUI activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topBackBtn:
            activity.finish();
            break;
        case R.id.idolsBtn:
            activity.showIdols();
            break;
        case R.id.fansBtn:
            activity.showFans();
            break;
        case R.id.addFriendParent:
            activity.startActivity(new Intent(activity.getApplicationContext(), ROpenFriendsAddedUI.class));
            break;
        default:
            break;
        }
    }
}
