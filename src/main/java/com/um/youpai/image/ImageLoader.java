package com.um.youpai.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.mgr.DownloadListener;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.FileNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL: http(s) URLs through the app's downloads into a folder (the file named by
 * FileNameUtil.toFileName unless a name is given), local paths, file:// URLs and
 * file:///android_res/&lt;resource id&gt;. Decoded bitmaps are kept in ImageCache under their URL.
 */
public class ImageLoader {

	private static final String RES_PREFIX = "file:///android_res/";

	private static ImageLoader instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	/** The callbacks waiting for each URL. */
	private final HashMap<String, List<ImageLoadCallback>> pending = new HashMap<String, List<ImageLoadCallback>>();

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.cancelAll();
			instance.pool.shutdownNow();
			instance = null;
		}
		ImageCache.getInstance().release();
	}

	/**
	 * Loads the request in params ("reqUrl", "savaDir", optional "defaultImg", "maxWidth",
	 * "maxHeight") and hands the bitmap, or the default image on failure, to callback.
	 */
	public void load(Bundle params, ImageLoadCallback callback) {
		final String url = params.getString("reqUrl");
		final String dir = params.getString("savaDir");
		final Bitmap defaultImg = (Bitmap) params.getParcelable("defaultImg");
		final int maxWidth = params.getInt("maxWidth", App.displayWidth);
		final int maxHeight = params.getInt("maxHeight", App.displayHeight);
		if (TextUtils.isEmpty(url)) {
			callback.onImageLoaded(url == null ? "" : url, defaultImg);
			return;
		}
		Bitmap cached = getCachedBitmap(url);
		if (cached != null) {
			callback.onImageLoaded(url, cached);
			return;
		}
		synchronized (pending) {
			List<ImageLoadCallback> waiting = pending.get(url);
			if (waiting != null) {
				waiting.add(callback);
				return;
			}
			waiting = new ArrayList<ImageLoadCallback>();
			waiting.add(callback);
			pending.put(url, waiting);
		}
		if (isRemote(url) && !new java.io.File(filePath(url, dir, null)).exists()) {
			DownloadManager.getInstance().enqueue(new DownloadRequest(url, dir, null), new DownloadListener() {
				public void onProgress(String u, int progress) {
				}

				public void onResult(String u, int result) {
					deliver(url, result == 1 ? decode(url, dir, null, maxWidth, maxHeight) : null, defaultImg);
				}
			});
		} else {
			pool.execute(new Runnable() {
				public void run() {
					deliver(url, decode(url, dir, null, maxWidth, maxHeight), defaultImg);
				}
			});
		}
	}

	private void deliver(String url, Bitmap bitmap, Bitmap defaultImg) {
		if (bitmap != null) {
			ImageCache.getInstance().put(bitmap, url);
		}
		List<ImageLoadCallback> waiting;
		synchronized (pending) {
			waiting = pending.remove(url);
		}
		if (waiting != null) {
			for (ImageLoadCallback cb : waiting) {
				cb.onImageLoaded(url, bitmap != null ? bitmap : defaultImg);
			}
		}
	}

	/** The image if it is already on the device (no download), scaled to fit w x h; not cached. */
	public Bitmap load(String url, String dir, String name, int w, int h) {
		return decode(url, dir, name, w, h);
	}

	/**
	 * Loads the image, downloading it first when it isn't on the device; blocks meanwhile. With
	 * keep set the bitmap is also kept in memory, so the caller must not recycle it.
	 */
	public Bitmap loadBitmap(String url, String dir, String name, boolean keep, int w, int h) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String path = filePath(url, dir, name);
		if (isRemote(url) && !new java.io.File(path).exists()) {
			final CountDownLatch done = new CountDownLatch(1);
			DownloadManager.getInstance().enqueue(new DownloadRequest(url, dir, name), new DownloadListener() {
				public void onProgress(String u, int progress) {
				}

				public void onResult(String u, int result) {
					done.countDown();
				}
			});
			try {
				done.await();
			} catch (InterruptedException e) {
				return null;
			}
		}
		Bitmap b = decode(url, dir, name, w, h);
		if (keep && b != null) {
			ImageCache.getInstance().put(b, url);
		}
		return b;
	}

	public Bitmap loadBitmap(String url, String dir, String name, int w, int h) {
		return loadBitmap(url, dir, name, true, w, h);
	}

	public Bitmap getCachedBitmap(String url) {
		return ImageCache.getInstance().get(url);
	}

	public void put(String url, Bitmap bitmap) {
		ImageCache.getInstance().put(bitmap, url);
	}

	public void remove(String url) {
		ImageCache.getInstance().remove(url);
	}

	/** Lets go of the bitmaps of the URLs, e.g. when the screen showing them pauses. */
	public void releaseImages(List<String> urls) {
		for (String url : urls) {
			remove(url);
		}
	}

	public void clear() {
		ImageCache.getInstance().clear();
	}

	/** Drops the callbacks still waiting for url (they are not called) and its kept bitmap. */
	public void cancel(String url) {
		synchronized (pending) {
			pending.remove(url);
		}
		remove(url);
	}

	public void cancelAll() {
		synchronized (pending) {
			pending.clear();
		}
	}

	private static boolean isRemote(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	private static String filePath(String url, String dir, String name) {
		return dir + (TextUtils.isEmpty(name) ? FileNameUtil.toFileName(url) : name);
	}

	/** Decodes the local copy of url; null when there is none or it can't be read. */
	private static Bitmap decode(String url, String dir, String name, int w, int h) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			if (url.startsWith(RES_PREFIX)) {
				return BitmapFactory.decodeResource(App.getInstance().getResources(),
						Integer.parseInt(url.substring(RES_PREFIX.length())));
			}
			String path = isRemote(url) ? filePath(url, dir, name) : url;
			if (!path.startsWith("file:") && !new java.io.File(path).exists()) {
				return null;
			}
			return BitmapUtil.loadBitmap(App.getInstance(), path, w, h, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
