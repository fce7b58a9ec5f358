package com.um.photoengine;

import android.graphics.Bitmap;

/**
 * One bitmap or text layer of a session, with the transform and colour settings it is drawn with.
 */
class Layer {
	int id;
	Bitmap bitmap;
	String text;
	int alpha;
	int color;
	float textSize;
	float x;
	float y;
	int rotation;
	float scaleX;
	float scaleY;
	float saturation;
	float contrast;
	float brightness;

	Layer(int id, Bitmap bitmap) {
		this.id = id;
		this.bitmap = bitmap;
		color = 0xFF000000;
		reset();
	}

	/**
	 * Copies every setting of src; the bitmap is copied (mutable) or shared.
	 */
	Layer(Layer src, boolean copyBitmap) {
		id = src.id;
		bitmap = (copyBitmap && src.bitmap != null) ? src.bitmap.copy(Bitmap.Config.ARGB_8888, true) : src.bitmap;
		text = src.text;
		alpha = src.alpha;
		color = src.color;
		textSize = src.textSize;
		x = src.x;
		y = src.y;
		rotation = src.rotation;
		scaleX = src.scaleX;
		scaleY = src.scaleY;
		saturation = src.saturation;
		contrast = src.contrast;
		brightness = src.brightness;
	}

	void reset() {
		alpha = 255;
		x = 0;
		y = 0;
		rotation = 0;
		scaleX = 1;
		scaleY = 1;
		saturation = 0;
		contrast = 0;
		brightness = 0;
	}

	int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/**
	 * Gives the layer a new blank bitmap when it has none of this size.
	 */
	void setSize(int w, int h) {
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
	}

	void release() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
