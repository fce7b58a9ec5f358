/*
 * Opens TPhotoOtherUI when a friend's avatar is tapped. It sends the same payload as the name tap:
 * umId in wallpaper, nickname in sortName and avatarUrl in sortOrder, under the key "extra".
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.FriendItem;

class FriendPhotoClickListener implements View.OnClickListener {
	final FollowListAdapter adapter;
	private final FriendItem friend;

	FriendPhotoClickListener(FollowListAdapter adapter, FriendItem friend) {
		this.adapter = adapter;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		Intent photoIntent = new Intent(adapter.activity
				.getApplicationContext(), TPhotoOtherUI.class);
		DisplaySettings extra = new DisplaySettings();
		extra.wallpaper = friend.umId;
		extra.sortName = friend.nickname;
		extra.sortOrder = friend.avatarUrl;
		// Keep this field mapping the same as in FriendNameClickListener so both taps open the
		// same screen for a friend.
		photoIntent.putExtra("extra", extra);

		adapter.activity.startActivity(photoIntent);
	}

}
