/*
 * Runnable that loads the current photo into the shared App.cachedBitmap, scaled against the
 * display size. It then opens EmbellishPhotoActivity for a result and dismisses the activity's
 * dialog.
 */
package com.um.youpai.ui;

import android.content.Intent;

import com.um.youpai.App;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;

import java.io.IOException;
import java.net.URISyntaxException;

class PhotoEmbellishTask implements Runnable {
	
	final PhotoViewActivity activity;
	
	PhotoEmbellishTask(PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Recycles the previous shared bitmap first, so only one cached bitmap is held.
		if(App.cachedBitmap != null) {
    		App.cachedBitmap.recycle();
    		App.cachedBitmap = null;
    	}
    	// busy is set before loading; nothing in this class clears it.
    	activity.busy = true;
    	try {
			// Load failures, OutOfMemoryError included, are only logged. App.cachedBitmap then
			// stays null, and the editor is still launched.
			App.cachedBitmap = BitmapUtil.loadBitmap(activity.getApplicationContext(), 
					(activity.currentPhoto.dirPath + "/" + activity.currentPhoto.fileName), App.displayWidth, App.displayHeight, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
    	Intent intent = new Intent();
    	// The editor receives photoPath and ACTIVITYJUMP 1 in the intent, in addition to the
    	// bitmap in App.cachedBitmap.
    	intent.putExtra("PHOTOPATH", activity.photoPath);
    	intent.putExtra("ACTIVITYJUMP", 1);
    	intent.setClass(activity.getApplicationContext(), EmbellishPhotoActivity.class);
    	// Uses PhotoViewActivity.requestCode, the same code PhotoShareTask uses.
    	activity.startActivityForResult(intent, PhotoViewActivity.requestCode);
    	boolean statsEnabled = AppConfig.statsEnabled;
    	activity.dismissDialog();
	}

}
