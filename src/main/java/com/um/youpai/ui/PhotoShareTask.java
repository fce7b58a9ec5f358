/*
 * Runnable that loads the given photo file into App.cachedBitmap, recycling any previous bitmap
 * first. It then opens SharePreviewUI with the file path as EXTRA_STREAM and dismisses the
 * activity's dialog.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.net.Uri;

import com.um.youpai.App;
import com.um.youpai.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

class PhotoShareTask implements Runnable {
	
	/**
	 * The file to share is fixed at construction rather than read from currentPhoto.
	 */
	private final File photoFile;
	
	final PhotoViewActivity activity;
	
	PhotoShareTask(PhotoViewActivity activity, File photoFile) {
		this.activity = activity;
		this.photoFile = photoFile;
	}

	@Override
	public void run() {
		if(App.cachedBitmap != null) {
    		App.cachedBitmap.recycle();
    		App.cachedBitmap = null;
    	}
    	activity.busy = true;
    	try {
			// Scaled against the display width and height. Failures are only logged and leave
			// cachedBitmap null, but the share screen still opens.
			App.cachedBitmap = BitmapUtil.loadBitmap(activity.getApplicationContext(), photoFile.getAbsolutePath(), 
					App.displayWidth, App.displayHeight, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	
		Intent shareIntent = new Intent(activity.getApplicationContext(), SharePreviewUI.class);
		// Uri.parse on a plain path gives a URI with no scheme, only the path.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(photoFile.getAbsolutePath()));
		activity.startActivityForResult(shareIntent, PhotoViewActivity.requestCode);
		// The dialog is dismissed only after the share screen has been requested.
		activity.dismissDialog();
	}

}
