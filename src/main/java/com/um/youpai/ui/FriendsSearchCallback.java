/*
 * Handles a share-API friend result the same way as FriendsFetchCallback: it parses by shareType,
 * sorts, upserts into friendData and then appends through FriendsSearchUpdater. A null, non-string
 * or empty result does nothing.
 */
package com.um.youpai.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.open.share.api.ShareCallback;
import com.um.youpai.album.model.NameIndexComparator;

class FriendsSearchCallback implements ShareCallback {
	final ROpenFriendsListUI activity;

	FriendsSearchCallback(ROpenFriendsListUI ui) {
		this.activity = ui;
	}

	@Override
	public boolean onResult(int i, Object obj) {
		ArrayList parseTencentUsers;
		if (obj != null) {
			if (obj instanceof String) {
				parseTencentUsers = null;
				String str = (String) obj;
				if (this.activity.shareType == 1) {
					parseTencentUsers = this.activity.parseSinaUsers(str);
				} else if (this.activity.shareType == 2) {
					parseTencentUsers = this.activity.parseTencentUsers(str);
				}
				if (parseTencentUsers != null && parseTencentUsers.size() > 0) {
					Collections.sort(parseTencentUsers,
							new NameIndexComparator());
					// When upsertAll returns false, requestPage gets the batch size (20 for a
					// 20-entry batch) before the UI update is posted.
					if (!this.activity.friendData
							.upsertAll(this.activity.shareType == 1 ? "r_openfriend_sina"
									: "r_openfriend_ten", parseTencentUsers)) {
						this.activity.requestPage(parseTencentUsers.size());
					}
					this.activity.runOnUiThread(new FriendsSearchUpdater(this,
							parseTencentUsers));
				}
			}
		}
		return true;
	}
}
