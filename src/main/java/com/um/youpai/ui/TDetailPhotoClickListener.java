/*
 * Starts TPhotoOtherUI from the detail screen with the item's settings object under the "extra"
 * key; TDetailBindRunnable attaches this same listener to both the head portrait and the nickname.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.PhotoInfo;

class TDetailPhotoClickListener implements View.OnClickListener {

	final TDetailBindRunnable bindRunnable;
	
	private final PhotoInfo topic;

	TDetailPhotoClickListener(TDetailBindRunnable bindRunnable, PhotoInfo topic) {
		super();
		this.bindRunnable = bindRunnable;
		this.topic = topic;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(bindRunnable.callback.detailUi.getApplicationContext(), TPhotoOtherUI.class);
        intent.putExtra("extra", topic.settings);
        bindRunnable.callback.detailUi.startActivity(intent);
    }
    
}
