/*
 * Runs on the UI thread when FriendsResultWithFlagCallback gets an empty page. It sets and shows
 * the empty prompt for idols or fans only while that list holds no rows.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class FriendsEmptyListTask implements Runnable {
    final FriendsResultWithFlagCallback callback;
    private final int tabType;

    FriendsEmptyListTask(FriendsResultWithFlagCallback callback, int tabType) {
        this.callback = callback;
        this.tabType = tabType;
    }

    @Override
    public void run() {
        // A later empty page after earlier rows changes nothing here. The idols prompt gets
        // friend_idol_null and the fans prompt gets friend_fans_null.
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
