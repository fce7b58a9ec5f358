/*
 * Opens TPhotoOtherUI when a friend's avatar or name is tapped, passing the friend's id, nickname
 * and avatar URL in a DisplaySettings under the "extra" key.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.FriendItem;

class FriendProfileClickListener implements View.OnClickListener {
	private final FriendItem friend;
	final FriendsAdapter adapter;

	FriendProfileClickListener(FriendsAdapter friendsAdapter, FriendItem friendItem) {
		this.adapter = friendsAdapter;
		this.friend = friendItem;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.adapter.activity
				.getApplicationContext(), TPhotoOtherUI.class);
		// The fields carry other data: wallpaper holds umId, sortName the nickname and sortOrder
		// the avatar URL, so the receiving screen must read them back in the same way.
		DisplaySettings displaySettings = new DisplaySettings();
		displaySettings.wallpaper = this.friend.umId;
		displaySettings.sortName = this.friend.nickname;
		displaySettings.sortOrder = this.friend.avatarUrl;
		intent.putExtra("extra", displaySettings);
		this.adapter.activity.startActivity(intent);
	}
}
