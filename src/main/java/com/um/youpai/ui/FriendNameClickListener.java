/*
 * Opens TPhotoOtherUI when a friend's name is tapped. It passes a DisplaySettings under the key
 * "extra", with the friend's umId, nickname and avatarUrl stored in its wallpaper, sortName and
 * sortOrder fields.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.FriendItem;

class FriendNameClickListener implements View.OnClickListener {
	final FollowListAdapter adapter;
	private final FriendItem friend;

	FriendNameClickListener(FollowListAdapter adapter, FriendItem friend) {
		this.adapter = adapter;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {

		// The Intent is built with the application context but started from the activity, so it
		// opens in the activity's task.
		Intent photoIntent = new Intent(adapter.activity
				.getApplicationContext(), TPhotoOtherUI.class);
		DisplaySettings extra = new DisplaySettings();
		extra.wallpaper = friend.umId;
		extra.sortName = friend.nickname;
		extra.sortOrder = friend.avatarUrl;
		photoIntent.putExtra("extra", extra);

		adapter.activity.startActivity(photoIntent);
	}

}
