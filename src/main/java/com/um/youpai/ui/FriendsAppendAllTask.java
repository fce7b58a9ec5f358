/*
 * Runs on the UI thread after FriendsResultWithFlagCallback receives a non-empty page. It appends
 * the items to the end of idols or fans, chosen by matching tabType to the request ids, then
 * refreshes that adapter and hides its empty prompt.
 */
package com.um.youpai.ui;

import android.view.View;

import java.util.ArrayList;

class FriendsAppendAllTask implements Runnable {
    final FriendsResultWithFlagCallback callback;
    private final int tabType;
    private final ArrayList items;

    FriendsAppendAllTask(FriendsResultWithFlagCallback callback, int tabType, ArrayList items) {
        this.callback = callback;
        this.tabType = tabType;
        this.items = items;
    }

    @Override
    public void run() {
        if (tabType == callback.activity.idolsRequestId) {
            // addAll without an index appends, while FriendsAppendTask inserts at the front.
            callback.activity.idols.addAll(items);
            callback.activity.idolsAdapter.notifyDataSetChanged();
            callback.activity.idolsPrompt.setVisibility(View.GONE);
        } else if (tabType == callback.activity.fansRequestId) {
            callback.activity.fans.addAll(items);
            callback.activity.fansAdapter.notifyDataSetChanged();
            callback.activity.fansPrompt.setVisibility(View.GONE);
        }
    }
}
