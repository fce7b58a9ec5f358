package com.um.youpai.image;

import android.graphics.Bitmap;

/**
 * Receives the result of an ImageLoader request, on the loader's thread or, for a bitmap already in
 * memory, on the caller's. bitmap is the request's default image (often null) when loading failed.
 */
public abstract class ImageLoadCallback {

	public abstract void onImageLoaded(String url, Bitmap bitmap);
}
