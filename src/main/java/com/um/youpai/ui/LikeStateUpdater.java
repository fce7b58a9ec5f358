/*
 * Refreshes a photo's like icon and like count on the UI thread for a PraiseResultCallback.
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

class LikeStateUpdater implements Runnable {
	private final ImageView likeIcon;
	private final PhotoInfo photo;
	private final TextView likeCountView;
	final PraiseResultCallback owner;

	LikeStateUpdater(final PraiseResultCallback owner, final ImageView likeIcon, final PhotoInfo photo, final TextView likeCountView) {
		this.owner = owner;
		this.likeIcon = likeIcon;
		this.photo = photo;
		this.likeCountView = likeCountView;
	}

	@Override
	public void run() {
		// A rotation of 0 selects the unpressed icon and any other value selects the pressed one.
		// The count text is orientation turned into a string, e.g. 12 becomes "12".
		this.likeIcon.setBackgroundResource((this.photo.rotation == 0) ? R.drawable.img_square_zan_un : R.drawable.img_square_zan_pressed);
		this.likeCountView.setText(this.photo.orientation + "");
	}
}
