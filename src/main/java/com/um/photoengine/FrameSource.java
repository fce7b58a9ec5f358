package com.um.photoengine;

import android.graphics.Bitmap;

/**
 * The latest output of a session.
 */
public interface FrameSource {
	public Bitmap getBitmap();
}
