/*
 * Runnable that shows a long toast telling the user a photo was saved automatically and in which
 * directory.
 */
package com.um.youpai.ui;

import android.widget.Toast;

import com.um.youpai.App;
import com.um.youpai.R;

class AutoSaveToastTask implements Runnable {
	

	final TakePhotoActivity activity;
	
	AutoSaveToastTask(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}


	@Override
	public void run() {
		// App.photoDir fills the template.
		Toast.makeText(activity.getApplicationContext(),
				String.format(activity.getString(R.string.takephoto_autosave_success), App.photoDir), Toast.LENGTH_LONG)
				.show();
	}

}
