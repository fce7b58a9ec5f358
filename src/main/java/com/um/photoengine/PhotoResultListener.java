package com.um.photoengine;

import android.graphics.Bitmap;

/**
 * Receives each rendered result of a session, on the engine's worker thread.
 */
public interface PhotoResultListener {
	public void onPhotoResult(int type, int subType, Bitmap bitmap);
}
