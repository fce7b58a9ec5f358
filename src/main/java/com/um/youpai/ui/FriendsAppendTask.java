/*
 * Runs on the UI thread after FriendsResultCallback receives items. It inserts them at the front
 * of idols or fans, chosen by matching tabType to the request ids, then refreshes that adapter and
 * hides its empty prompt.
 */
package com.um.youpai.ui;

import android.view.View;

import java.util.ArrayList;

class FriendsAppendTask implements Runnable {
    final FriendsResultCallback callback;
    private final int tabType;
    private final ArrayList items;

    FriendsAppendTask(FriendsResultCallback callback, int tabType, ArrayList items) {
        this.callback = callback;
        this.tabType = tabType;
        this.items = items;
    }

    @Override
    public void run() {
        if (tabType == callback.activity.idolsRequestId) {
            // Index 0 places the new rows above the existing ones, which keep their order;
            // FriendsRequestTask builds its request from the current first item's fid.
            callback.activity.idols.addAll(0, items);
            callback.activity.idolsAdapter.notifyDataSetChanged();
            callback.activity.idolsPrompt.setVisibility(View.GONE);
        } else if (tabType == callback.activity.fansRequestId) {
            callback.activity.fans.addAll(0, items);
            callback.activity.fansAdapter.notifyDataSetChanged();
            callback.activity.fansPrompt.setVisibility(View.GONE);
        }
    }
}
