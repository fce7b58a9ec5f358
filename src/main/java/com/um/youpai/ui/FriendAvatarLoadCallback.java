/*
 * Receives a finished avatar load. Only for a non-null bitmap whose URL still equals the
 * ImageView's tag does it post a FriendAvatarSetTask to the activity's UI thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class FriendAvatarLoadCallback extends ImageLoadCallback {
	final FollowListAdapter adapter;
	private final ImageView avatarView;

	FriendAvatarLoadCallback(FollowListAdapter adapter, ImageView avatarView) {
		super();
		this.adapter = adapter;
		this.avatarView = avatarView;
	}

	@Override
	public void onImageLoaded(String url, Bitmap data) {

		if (null != data) {
			// A mismatch means the row view now shows another friend.
			if (url.equals(avatarView.getTag())) {

				adapter.activity.runOnUiThread(new FriendAvatarSetTask(this ,avatarView,data));
			}
		}
	}
}
