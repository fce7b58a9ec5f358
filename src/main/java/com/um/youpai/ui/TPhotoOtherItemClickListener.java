/*
 * Opens TDetailUI for one timeline photo, first attaching the viewed user's profile to the photo's
 * settings so that both travel in one extra.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.PhotoInfo;

class TPhotoOtherItemClickListener implements View.OnClickListener {

	final TPhotoOtherTimeLineAdapter adapter;
	
	private final PhotoInfo item;
	
	TPhotoOtherItemClickListener(TPhotoOtherTimeLineAdapter adapter, PhotoInfo item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		item.settings = adapter.activity.userInfo;
		Intent intent = new Intent(adapter.activity.getApplicationContext(), TDetailUI.class);
		// Uses extra_from 4 and request code 1000, so the result comes back to the activity under
		// 1000.
		intent.putExtra("extra_from", 4);
		intent.putExtra("extra_data", item);
		adapter.activity.startActivityForResult(intent, 1000);
	}
}
