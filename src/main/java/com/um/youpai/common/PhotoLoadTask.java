/*
 * Loads one full-size photo on a PhotoViewAdapter executor thread, taking it from the image cache
 * or decoding it at display size, then hands it to the adapter's handler. The bitmap travels in
 * the image child's tag, with null meaning failure, and the page index travels in the page's tag
 * and in the message code.
 */
package com.um.youpai.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.um.youpai.App;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.BitmapUtil;

import java.io.IOException;
import java.net.URISyntaxException;

class PhotoLoadTask implements Runnable {

	final PhotoViewAdapter adapter;
	PhotoInfo photo;
	int index;
	View itemView;

	public PhotoLoadTask(PhotoViewAdapter adapter, int index, PhotoInfo photo,
			View itemView) {
		this.adapter = adapter;
		this.photo = photo;
		this.index = index;
		this.itemView = itemView;
	}

	@Override
	public void run() {
		// The path is the directory plus the file name, and it also serves as the cache key.
		String path = String.format("%s/%s", photo.dirPath, photo.fileName);
		Bitmap bitmap = adapter.imageCache.get(path);

		if (bitmap == null) {
			try {
				bitmap = BitmapUtil.loadBitmap(adapter.context, path, App.displayWidth,
						App.displayHeight, null);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			if (bitmap != null) {
				// the adapter was released while loading
				if (adapter.imageCache == null) {
					bitmap.recycle();
					return;
				} else {
					adapter.imageCache.put(bitmap, path);
				}
			}
		}

		ViewGroup viewGroup = (ViewGroup) itemView;
		View imageView = viewGroup.getChildAt(0);
		imageView.setTag(bitmap);
		itemView.setTag(Integer.valueOf(index));
		Handler handler = adapter.handler;
		// the adapter was released; nobody is left to display the result
		if (handler == null) {
			return;
		}
		Message.obtain(handler, index, itemView).sendToTarget();
	}

}
