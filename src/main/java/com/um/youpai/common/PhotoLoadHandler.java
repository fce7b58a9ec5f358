/*
 * Shows the result of a PhotoLoadTask on the adapter's thread; the message object is the page
 * view, whose first child is the image and whose second is the progress bar.
 */
package com.um.youpai.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.um.youpai.R;

class PhotoLoadHandler extends Handler {

	final PhotoViewAdapter adapter;
	
	PhotoLoadHandler(PhotoViewAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		ImageView imageView = (ImageView) ((ViewGroup) msg.obj)
				.getChildAt(0);
		// The task leaves the bitmap in the image's tag, with null meaning the load failed; the
		// tag is cleared once it has been used.
		Object object = imageView.getTag();
		if (object == null) {
			imageView.setImageResource(R.drawable.photoload_fail);
		} else {
			Bitmap bitmap = (Bitmap) object;
			imageView.setImageBitmap(bitmap);
			imageView.setTag(null);
		}
		imageView.setVisibility(View.VISIBLE);
		ProgressBar progressBar = (ProgressBar) ((ViewGroup) msg.obj).getChildAt(1);
		progressBar.setVisibility(View.GONE);
	}
}
