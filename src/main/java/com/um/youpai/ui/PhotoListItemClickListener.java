/*
 * When the photo flow selects a position, copies that photo into PhotoViewActivity's current
 * fields and shows its time string with slashes in timeText.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.widget.ItemClickListener;
import com.um.youpai.album.model.PhotoInfo;

class PhotoListItemClickListener implements ItemClickListener {
	
	final PhotoViewActivity activity;
	
	PhotoListItemClickListener(PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick2(View view, int position) {
		// A negative position is ignored, and the previous selection stays.
		if(position >= 0) {
			activity.currentPhoto = (PhotoInfo) activity.photos.get(position);
			activity.currentIndex = position;
			activity.photoTime = activity.currentPhoto.time;
			activity.photoPath = activity.currentPhoto.dirPath + "/" + activity.currentPhoto.fileName;
			// time needs at least 6 characters, or substring throws. For example, "abcdefgh"
			// becomes "abcd/ef/gh", and everything from index 6 on goes into the last part.
			activity.timeText.setText(activity.photoTime.substring(0, 4) + "/" 
					+ activity.photoTime.substring(4, 6) + "/"
					+ activity.photoTime.substring(6, activity.photoTime.length()));
		}
	}

}
