/*
 * Switches between the intelligent, event and time album tabs. A click on the current tab is
 * ignored. Otherwise the new tab's views and icon are set up, and then the previous tab's icon is
 * reset to its indicator drawable.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;

class TabClickListener implements View.OnClickListener {
    final MokaAlbumActivity activity;

    TabClickListener(MokaAlbumActivity act) {
        this.activity = act;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() != activity.currentTab) {
            int previous = activity.currentTab;
            switch (view.getId()) {
                // The intelligent and time cases set currentTab themselves and show only their own
                // view. moreButton is visible only on the time tab.
                case R.id.mokaAlbum_IntelligentPhotoButton:
                    activity.currentTab = R.id.mokaAlbum_IntelligentPhotoButton;
                    activity.moreButton.setVisibility(View.INVISIBLE);
                    activity.intelligentTabButton.setImageResource(R.drawable.img_moka_album_intelligent_pressed);
                    activity.timeFlowView.setVisibility(View.INVISIBLE);
                    activity.eventFlowView.setVisibility(View.INVISIBLE);
                    activity.intelligentGridView.setVisibility(View.VISIBLE);
                    break;
                case R.id.mokaAlbum_EventPhotoButton:
                    // Without an account, the login screen opens in choice mode with request code
                    // 102. The early return skips resetting the previous tab's icon.
                    if (App.getInstance().getAccount() == null) {
                        Intent intent = new Intent(activity.getApplicationContext(), AccountLoginUI.class);
                        intent.putExtra("CHOICE_MODE", true);
                        activity.startActivityForResult(intent, 102);
                        return;
                    }
                    // With an account, showTab receives the previous tab id, and this method does
                    // not set currentTab.
                    activity.showTab(previous);
                    break;
                case R.id.mokaAlbum_TimePhotoButton:
                    activity.currentTab = R.id.mokaAlbum_TimePhotoButton;
                    activity.moreButton.setVisibility(View.VISIBLE);
                    activity.timeTabButton.setImageResource(R.drawable.img_moka_album_time_pressed);
                    activity.timeFlowView.setVisibility(View.VISIBLE);
                    activity.eventFlowView.setVisibility(View.INVISIBLE);
                    activity.intelligentGridView.setVisibility(View.INVISIBLE);
                    break;
            }
            // Runs for every click that is not ignored and does not return early, including the
            // event case and ids that match none of the cases.
            switch (previous) {
                case R.id.mokaAlbum_TimePhotoButton:
                    activity.timeTabButton.setImageResource(R.drawable.tab_indicator_img_moka_album_time);
                    return;
                case R.id.mokaAlbum_IntelligentPhotoButton:
                    activity.intelligentTabButton.setImageResource(R.drawable.tab_indicator_img_moka_album_intelligent);
                    return;
                case R.id.mokaAlbum_EventPhotoButton:
                    activity.eventTabButton.setImageResource(R.drawable.tab_indicator_img_moka_album_event);
                    return;
                default:
                    return;
            }
        }
    }
}
