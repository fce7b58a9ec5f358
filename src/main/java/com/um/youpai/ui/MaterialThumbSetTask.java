package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class MaterialThumbSetTask implements Runnable {

	final MaterialThumbLoadCallback callback;
	private final ImageView thumbnail;
	private final Bitmap bitmap;
	private final Object tag;

	MaterialThumbSetTask(MaterialThumbLoadCallback callback, ImageView thumbnail,
			Bitmap bitmap) {
		this.callback = callback;
		this.thumbnail = thumbnail;
		this.bitmap = bitmap;
		this.tag = thumbnail.getTag();
	}

	@Override
	public void run() {
		// Runs on the UI thread. The tag is checked again here in case the row was rebound.
		Object current = thumbnail.getTag();
		if (tag == null ? current != null : !tag.equals(current)) {
			return;
		}
		thumbnail.setImageDrawable(new BitmapDrawable(bitmap));
	}
}
