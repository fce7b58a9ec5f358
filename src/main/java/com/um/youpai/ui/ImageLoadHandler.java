/*
 * Delivers a recommendation icon on the handler's thread. msg.what is the row position, and the
 * row view is removed from activity.itemCache so each pending load is applied once. A null bitmap
 * leaves the default icon.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

class ImageLoadHandler extends Handler {

	final RecommendListActivity activity;

	ImageLoadHandler(RecommendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int viewIndex = msg.what;
		ViewGroup viewGroup = (ViewGroup) activity.itemCache.remove(Integer.valueOf(viewIndex));
		if (viewGroup != null) {
			RecommendViewHolder holder = (RecommendViewHolder) viewGroup
					.getTag();
			if (msg.obj != null)
				holder.iconView.setImageBitmap((Bitmap) msg.obj);
		}
	}
}
