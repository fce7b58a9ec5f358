package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class MaterialThumbSetTask implements Runnable {

	final MaterialThumbLoadCallback callback;
	private final ImageView thumbnail;
	private final Bitmap bitmap;

	MaterialThumbSetTask(MaterialThumbLoadCallback callback, ImageView thumbnail,
			Bitmap bitmap) {
		this.callback = callback;
		this.thumbnail = thumbnail;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Runs on the UI thread. The tag was checked when this task was posted, not again here.
		thumbnail.setImageDrawable(new BitmapDrawable(bitmap));
	}
}
