/*
 * Applies a finished ThumbnailLoadTask on the adapter's thread; the message code is the position
 * and the object is the image view.
 */
package com.um.youpai.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.um.youpai.R;

class ThumbnailHandler extends Handler {

	final ThumbnailAdapter adapter;
	
	ThumbnailHandler(ThumbnailAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		ImageView view = (ImageView) msg.obj;
		Object object = view.getTag();
		// After a bitmap is shown, the tag becomes the path, or null once the adapter has been
		// released; any other tag leaves the image as it is.
		if (object == null) {
			view.setTag(null);
			view.setImageResource(R.drawable.photoload_fail);
		} else if (object instanceof Bitmap) {
			view.setImageBitmap((Bitmap) object);
			view.setTag(adapter.paths != null ? adapter.paths.get(msg.what) : null);
		}

		if (adapter.pendingTasks != null) {
			adapter.pendingTasks.remove(Integer.valueOf(msg.what));
		}
	}
}
