/*
 * Applies a successful follow or unfollow on the UI thread. It stores the server's new relation on
 * the tapped friend, refreshes that tab's adapter, and copies the relation onto the same user in
 * the other tab's list.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.album.model.FriendItem;

class UpdateInterestStateTask implements Runnable {
    final InterestResultCallback parent;
    private final Bundle result;
    private final FriendItem entry;

    UpdateInterestStateTask(InterestResultCallback p, Bundle r, FriendItem e) {
        parent = p;
        result = r;
        entry = e;
    }

    @Override
    public void run() {
        // A missing result_obj falls back to RELATION_NONE. The entry is the same object the
        // adapter's list holds, so notifying the adapter redraws its button.
        int val = result.getInt("result_obj", FriendItem.RELATION_NONE);
        entry.relation = val;

        int type = parent.parent.adapter.type;
        if (type == 2) {
            parent.parent.adapter.ui.fansAdapter.notifyDataSetChanged();

            // Matching is by umId and stops at the first hit. For example, following fan "42" also
            // updates "42" among the idols if present. A type other than 1 or 2 notifies no
            // adapter.
            for (int i = 0; i < parent.parent.adapter.ui.idols.size(); i++) {
                if (((FriendItem) parent.parent.adapter.ui.idols.get(i)).umId
                        .equals(entry.umId)) {
                    ((FriendItem) parent.parent.adapter.ui.idols.get(i)).relation = val;
                    parent.parent.adapter.ui.idolsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (type == 1) {
            parent.parent.adapter.ui.idolsAdapter.notifyDataSetChanged();

            for (int j = 0; j < parent.parent.adapter.ui.fans.size(); j++) {
                if (((FriendItem) parent.parent.adapter.ui.fans.get(j)).umId
                        .equals(entry.umId)) {
                    ((FriendItem) parent.parent.adapter.ui.fans.get(j)).relation = val;
                    parent.parent.adapter.ui.fansAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
