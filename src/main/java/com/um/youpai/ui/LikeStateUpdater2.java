/*
 * Refreshes a like icon and its counter on the UI thread after a praise result. A rotation of 0
 * shows the unpressed icon and any other value shows the pressed one, and orientation is shown as
 * the count text.
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

/** 点赞后更新UI */
class LikeStateUpdater2 implements Runnable {
	private final PhotoInfo item;
	private final TextView countText;
	private final ImageView likeIcon;
	final PraiseResultListener owner;

	LikeStateUpdater2(PraiseResultListener owner,
			ImageView likeIcon, PhotoInfo item, TextView countText) {
		this.owner = owner;
		this.likeIcon = likeIcon;
		this.item = item;
		this.countText = countText;
	}

	public void run() {
		likeIcon
				.setBackgroundResource(item.rotation == 0 ? R.drawable.img_square_zan_un
						: R.drawable.img_square_zan_pressed);
		countText.setText((new StringBuilder()).append(item.orientation)
				.toString());
	}
}
