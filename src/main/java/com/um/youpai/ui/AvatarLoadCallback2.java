/*
 * Receives a loaded avatar and posts it to the activity's handler, but only when a bitmap arrived
 * and the ImageView's tag still equals the requested URL.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class AvatarLoadCallback2 extends ImageLoadCallback {
	private final ImageView avatarView;
	final FriendsAdapter adapter;

	AvatarLoadCallback2(FriendsAdapter friendsAdapter, ImageView imageView) {
		this.adapter = friendsAdapter;
		this.avatarView = imageView;
	}

	@Override
	public void onImageLoaded(String str, Bitmap bitmap) {
		if (bitmap != null) {
			// getView retags recycled rows with their current avatarUrl, so a late image meant for
			// an earlier row is dropped here.
			if (str.equals(this.avatarView.getTag())) {
				this.adapter.activity.handler.post(new AvatarSetter(this,
						this.avatarView, bitmap));
			}
		}
	}
}
