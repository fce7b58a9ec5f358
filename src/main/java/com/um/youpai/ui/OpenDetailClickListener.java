/*
 * Opens TDetailUI for a photo in a DynamicAdapter row. It passes the photo itself and extra_from
 * 2, and starts the activity for a result with request code 1001 from the adapter's owner.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.PhotoInfo;

class OpenDetailClickListener implements View.OnClickListener {
	private final PhotoInfo photo;
	final DynamicAdapter owner;

	OpenDetailClickListener(final DynamicAdapter owner, final PhotoInfo photo) {
		this.owner = owner;
		this.photo = photo;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(this.owner.owner.getApplicationContext(), TDetailUI.class);
		intent.putExtra("extra_from", 2);
		intent.putExtra("extra_data", this.photo);
		this.owner.owner.startActivityForResult(intent, 1001);
	}
}
