/*
 * Receives ImageLoader results for one grid cell. It posts BitmapSetter to the UI thread only when
 * a bitmap arrived and the view's tag still equals the loaded URL, which drops results meant for
 * recycled cells.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

/** 图片加载完成后设置到对应的列表项 */
class ImageLoadCallback2 extends ImageLoadCallback {
	final ImageListAdapter owner;
	private final ImageView imageView;
	ImageLoadCallback2(ImageListAdapter imagelistadapter,
			ImageView imageview) {
		super();
		owner = imagelistadapter;
		imageView = imageview;
	}
	@Override
	public void onImageLoaded(String s, Bitmap bitmap) {
		if (bitmap != null && s.equals(imageView.getTag()))
			owner.activity.runOnUiThread(new BitmapSetter(this, imageView,
					bitmap));
	}
}
