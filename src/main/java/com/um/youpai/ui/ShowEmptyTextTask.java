/*
 * Shows the no-friends prompt on RFriendsOtherUI's idols or fans tab when a load returned nothing
 * and that tab holds no items yet.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class ShowEmptyTextTask implements Runnable {
    final LoadResultCallback parent;
    private final int tabType;

    ShowEmptyTextTask(LoadResultCallback p, int type) {
        parent = p;
        tabType = type;
    }

    @Override
    public void run() {
        // The size check stops an empty later page from covering rows already loaded. The prompt
        // text follows the request code: the idols text for the idols id and the fans text
        // otherwise.
        if (tabType == parent.ui.idolsRequestId && parent.ui.idols.size() == 0) {
            parent.ui.idolsPrompt
                    .setText(parent.ui.getString(tabType == parent.ui.idolsRequestId ? R.string.friend_idol_null_Ta
                            :R.string.friend_fans_null_Ta));
            parent.ui.idolsPrompt.setVisibility(View.VISIBLE);
        } else if (tabType == parent.ui.fansRequestId && parent.ui.fans.size() == 0) {
            parent.ui.fansPrompt
                    .setText(parent.ui.getString(tabType == parent.ui.idolsRequestId ? R.string.friend_idol_null_Ta
                            :R.string.friend_fans_null_Ta));
            parent.ui.fansPrompt.setVisibility(View.VISIBLE);
        }
    }
}
