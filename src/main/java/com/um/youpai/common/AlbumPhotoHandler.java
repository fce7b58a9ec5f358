/*
 * Finishes a pending thumbnail on the adapter's thread; the message code is the photo position and
 * the object is the bitmap.
 */
package com.um.youpai.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

class AlbumPhotoHandler extends Handler {

	final AlbumPhotoAdapter adapter;
	
	AlbumPhotoHandler(AlbumPhotoAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The cell leaves pendingViews even when the load failed, so a later getView binds it
		// anew; on failure it stays blank.
		View convertView = (View) adapter.pendingViews.remove(Integer
				.valueOf(msg.what));
		if (msg.obj != null) {
			Bitmap bitmap = (Bitmap) msg.obj;
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.mokaalbum_photoview_imageview);
			PhotoInfo item = (PhotoInfo) adapter.photos.get(msg.what);
			adapter.fadeInBitmap(imageView, bitmap);
			convertView.setTag(item);
		}
	}
}
