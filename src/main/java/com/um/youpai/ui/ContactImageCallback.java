/*
 * Receives a contact icon from ImageLoader and passes it to the UI thread through the adapter's
 * owning activity.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class ContactImageCallback extends ImageLoadCallback {
	
	final FriendListAdapter2 adapter;
	
	private final ImageView imageView;

	ContactImageCallback(FriendListAdapter2 adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(String requestUrl, Bitmap bitmap) {
		// skip results for views that have been recycled for another entry
		if(requestUrl.equals(imageView.getTag()) && null != bitmap) {
			adapter.owner.runOnUiThread(new ContactImageSetter(this, imageView, bitmap));
		}
	}
}
