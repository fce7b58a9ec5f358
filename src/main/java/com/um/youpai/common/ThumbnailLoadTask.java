/*
 * Decodes one thumbnail at the adapter's cell size on a pool thread, caches it by path and posts
 * the image view to the adapter's handler with the position as the message code.
 */
package com.um.youpai.common;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.um.youpai.util.BitmapUtil;

import java.io.IOException;
import java.net.URISyntaxException;

class ThumbnailLoadTask implements Runnable {

	final ThumbnailAdapter adapter;
	View view;
	int position;

	public ThumbnailLoadTask(ThumbnailAdapter adapter, View view, int position) {
		this.adapter = adapter;
		this.view = view;
		this.position = position;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapUtil.loadBitmap(adapter.context, (String) adapter.paths
					.get(position), adapter.thumbWidth, adapter.thumbHeight,
					null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ViewGroup viewGroup = (ViewGroup) view;
		View imageView = ((ViewGroup) viewGroup.getChildAt(0))
				.getChildAt(0);
		// Tagging the cell with its position makes getView treat it as bound, even when decoding
		// failed and the image tag is null.
		view.setTag(Integer.valueOf(position));
		if (bitmap == null) {
			imageView.setTag(null);
		} else {
			adapter.imageCache.put(bitmap, (String) adapter.paths.get(position));
			imageView.setTag(bitmap);
		}

		Message.obtain(adapter.handler, position, imageView).sendToTarget();
	}
}
