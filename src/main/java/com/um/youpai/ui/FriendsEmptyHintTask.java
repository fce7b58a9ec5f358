/*
 * Runs on the UI thread when FriendsResultCallback gets an empty page. It shows the empty prompt
 * for idols or fans only if that list is still empty.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class FriendsEmptyHintTask implements Runnable {
    final FriendsResultCallback callback;
    private final int tabType;

    FriendsEmptyHintTask(FriendsResultCallback callback, int tabType) {
        this.callback = callback;
        this.tabType = tabType;
    }

    @Override
    public void run() {
        // The size check means a list that already has rows leaves its prompt alone. The text is
        // friend_idol_null for the idols prompt and friend_fans_null for the fans prompt.
        if (tabType == callback.activity.idolsRequestId && callback.activity.idols.size() == 0) {
            callback.activity.idolsPrompt.setText(callback.activity
                    .getString(tabType == callback.activity.idolsRequestId ? R.string.friend_idol_null : R.string.friend_fans_null));
            callback.activity.idolsPrompt.setVisibility(View.VISIBLE);
        } else if (tabType == callback.activity.fansRequestId && callback.activity.fans.size() == 0) {
            callback.activity.fansPrompt.setText(callback.activity
                    .getString(tabType == callback.activity.idolsRequestId ? R.string.friend_idol_null : R.string.friend_fans_null));
            callback.activity.fansPrompt.setVisibility(View.VISIBLE);
        }
    }
}
