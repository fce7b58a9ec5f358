/*
 * Handles the raw friend list returned by the share API. It parses the string according to
 * shareType, sorts it, stores it in friendData and posts FriendsFetchUpdater; every other outcome
 * posts FetchFailedUpdater.
 */
package com.um.youpai.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.open.share.api.ShareCallback;
import com.um.youpai.album.model.NameIndexComparator;

class FriendsFetchCallback implements ShareCallback {
	final ROpenFriendsListUI activity;

	FriendsFetchCallback(ROpenFriendsListUI ui) {
		this.activity = ui;
	}

	@Override
	public boolean onResult(int i, Object obj) {
		ArrayList parseTencentUsers;
		if (obj != null) {
			if (obj instanceof String) {
				parseTencentUsers = null;
				String str = (String) obj;
				// shareType 1 uses parseSinaUsers and 2 uses parseTencentUsers; any other value
				// leaves the list null and ends on the failure path.
				if (this.activity.shareType == 1) {
					parseTencentUsers = this.activity.parseSinaUsers(str);
				} else if (this.activity.shareType == 2) {
					parseTencentUsers = this.activity.parseTencentUsers(str);
				}
				if (parseTencentUsers != null && parseTencentUsers.size() > 0) {
					Collections.sort(parseTencentUsers,
							new NameIndexComparator());
					// The storage key is r_openfriend_sina for shareType 1 and r_openfriend_ten
					// for every other value.
					this.activity.friendData
							.upsertAll(this.activity.shareType == 1 ? "r_openfriend_sina"
									: "r_openfriend_ten", parseTencentUsers);
					this.activity.runOnUiThread(new FriendsFetchUpdater(this,
							parseTencentUsers));
					return true;
				}
			}
		}
		this.activity.runOnUiThread(new FetchFailedUpdater(this));
		return true;
	}
}
