package com.um.youpai.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The decoded bitmaps kept in memory, up to an eighth of the heap, least recently used first out.
 */
public class ImageCache {

	private static ImageCache instance;

	private final LruCache<Object, Bitmap> cache = new LruCache<Object, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(Object key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** The bitmap kept under key, or null (also when it has been recycled meanwhile). */
	public Bitmap get(Object key) {
		if (key == null) {
			return null;
		}
		Bitmap b = cache.get(key);
		if (b != null && b.isRecycled()) {
			cache.remove(key);
			return null;
		}
		return b;
	}

	public void put(Bitmap bitmap, Object key) {
		if (bitmap != null && key != null) {
			cache.put(key, bitmap);
		}
	}

	public void remove(Object key) {
		if (key != null) {
			cache.remove(key);
		}
	}

	public void clear() {
		cache.evictAll();
	}

	public void release() {
		clear();
		synchronized (ImageCache.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
