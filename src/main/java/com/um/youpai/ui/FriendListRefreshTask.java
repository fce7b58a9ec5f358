/*
 * Runs on the UI thread to replace the idols or fans list with freshly loaded items, chosen by
 * comparing tabType with the activity's request ids. It then refreshes that adapter and shows or
 * hides the matching empty prompt.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

import java.util.ArrayList;

class FriendListRefreshTask implements Runnable {
    final LoadFriendsResultCallback owner;
    private final int tabType;
    private final ArrayList items;

    FriendListRefreshTask(LoadFriendsResultCallback owner, int tabType, ArrayList items) {
        this.owner = owner;
        this.tabType = tabType;
        this.items = items;
    }

    @Override
    public void run() {
        if (tabType == owner.ui.idolsRequestId) {
            // Clearing first makes this a full replacement rather than an append; the adapter is
            // notified once, after both changes.
            owner.ui.idols.clear();
            owner.ui.idols.addAll(0, items);
            owner.ui.idolsAdapter.notifyDataSetChanged();
            // The prompt is hidden only when items arrived; with none, the check below shows it.
            if (items.size() > 0) {
                owner.ui.idolsPrompt.setVisibility(View.GONE);
            }
        } else if (tabType == owner.ui.fansRequestId) {
            owner.ui.fans.clear();
            owner.ui.fans.addAll(0, items);
            owner.ui.fansAdapter.notifyDataSetChanged();
            if (items.size() > 0) {
                owner.ui.fansPrompt.setVisibility(View.GONE);
            }
        }

        // Runs after the replacement. An empty idols list shows friend_idol_null on idolsPrompt;
        // an empty fans list shows friend_fans_null on fansPrompt.
        if (tabType == owner.ui.idolsRequestId && owner.ui.idols.size() == 0) {
            owner.ui.idolsPrompt.setText(owner.ui
                    .getString(tabType == owner.ui.idolsRequestId ? R.string.friend_idol_null : R.string.friend_fans_null));
            owner.ui.idolsPrompt.setVisibility(View.VISIBLE);
        } else if (tabType == owner.ui.fansRequestId && owner.ui.fans.size() == 0) {
            owner.ui.fansPrompt.setText(owner.ui
                    .getString(tabType == owner.ui.idolsRequestId ? R.string.friend_idol_null : R.string.friend_fans_null));
            owner.ui.fansPrompt.setVisibility(View.VISIBLE);
        }
    }

}
