/*
 * On confirm, removes the photo shown in PhotoViewActivity from the app database, the file system,
 * the in-memory list and the system media store. It then closes the viewer if no photos remain, or
 * else reselects a nearby one. It also records a usage count.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.io.File;

class PhotoDeleteDialogListener implements CommonDialogListener {
	
	final PhotoViewActivity activity;
	
	PhotoDeleteDialogListener(PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
		
	}

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.common_dialog_button_left:
			// With no current photo, the confirm click does nothing.
			if(activity.currentPhoto != null) {
				activity.dbHelper.deleteByNameAndPath(activity.currentPhoto.fileName, activity.currentPhoto.dirPath);
				// The path is rebuilt as dirPath + "/" + fileName, the same form
				// PhotoListItemClickListener uses for photoPath.
				File file = new File(activity.currentPhoto.dirPath + "/" + activity.currentPhoto.fileName);
				file.delete();
				// The steps after this run whether or not the file delete succeeded. Removing at
				// currentIndex moves each later item down by one.
				activity.photos.remove(activity.currentIndex);
				
				// Removes the MediaStore row whose DATA column equals the file's absolute path, so
				// gallery listings drop it.
				activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	   					MediaStore.Images.Media.DATA + " = ?", new String[] { file.getAbsolutePath() });
	
				// Sets a static flag on MokaAlbumActivity; nothing here clears it.
				MokaAlbumActivity.needRefresh = true;
				if(activity.photos.size() == 0) {
					activity.finish();
				} else {
					// Selects the previous item, clamped at 0: deleting index 3 selects 2, and
					// deleting index 0 stays at 0.
					activity.viewFlow.setSelection(Math.max(0, activity.currentIndex - 1));
					activity.adapter.notifyDataSetChanged();
					// The click listener is set on the adapter again after the data change.
					activity.adapter.setOnClickListener(activity.flowListener);
				}
	    		UsageReporter.countUsageByResource(activity.getApplicationContext(), ReportType.ReportType_TimeAlbum_DelCnt, 
	    				R.string.TimeAlbum_delete, null);
			}
			break;
		case R.id.common_dialog_button_right:
			break;
		}
	}

}
