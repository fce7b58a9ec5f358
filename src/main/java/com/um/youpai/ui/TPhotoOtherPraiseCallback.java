/*
 * Handles the praise-toggle response. On code 0 it copies two ints into the photo, saves them
 * through TimeLineDao and posts a refresh of the icon and count to the UI thread. On failure it
 * posts a toast only when the server sent a non-empty message.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

class TPhotoOtherPraiseCallback implements ResultCallback {

	final TPhotoOtherPraiseClickListener owner;
	
	private final PhotoInfo item;
	private final ImageView icon;
	private final TextView label;
	
	TPhotoOtherPraiseCallback(TPhotoOtherPraiseClickListener owner, PhotoInfo item, ImageView icon, TextView label) {
		this.owner = owner;
		this.item = item;
		this.icon = icon;
		this.label = label;
	}
	
	@Override
	public boolean onResult(int id, Bundle result) {
		int code = result.getInt("result_code");
		if (code == 0) {
			// Index 0 becomes rotation, which the row reads as the praised flag (0 means not
			// praised). Index 1 becomes orientation, the count shown in the label.
			int[] temp = result.getIntArray("result_obj");
			item.rotation = temp[0];
			item.orientation = temp[1];
			TimeLineDao dao = new TimeLineDao();
			dao.updateParise("t_p", item.rank, item.rotation, item.orientation);
			owner.adapter.activity.runOnUiThread(new TPhotoOtherPraiseRunnable(this, icon, item, label));
		} else {
			String msg = result.getString("result_msg");
			if (!TextUtils.isEmpty(msg)) {
				owner.adapter.activity.runOnUiThread(new ToastRunnable(this, msg));
			}
		}
		return false;
	}
}
