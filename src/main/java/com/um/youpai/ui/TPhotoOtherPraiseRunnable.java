/*
 * Redraws one praise row on the UI thread from the photo's updated fields: rotation 0 shows the
 * unpraised icon, any other value shows the pressed icon, and the label shows orientation as text
 * (12 shows "12").
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

class TPhotoOtherPraiseRunnable implements Runnable {

	final TPhotoOtherPraiseCallback owner;
	
	private final ImageView icon;
	private final PhotoInfo item;
	private final TextView label;
	
	TPhotoOtherPraiseRunnable(TPhotoOtherPraiseCallback owner, ImageView icon, PhotoInfo item, TextView label) {
		this.owner = owner;
		this.icon = icon;
		this.item = item;
		this.label = label;
	}
	
	@Override
	public void run() {
		icon.setBackgroundResource(item.rotation == 0 ? R.drawable.img_square_zan_un : R.drawable.img_square_zan_pressed);
		label.setText(new StringBuilder().append(item.orientation).toString());
	}
}
