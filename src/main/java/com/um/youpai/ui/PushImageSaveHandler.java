/*
 * Handler for the push-image editor. Message 0 crops the editor's bitmap to the crop rectangle,
 * writes it as JPEG to outputUri, then broadcasts the change and returns to the target activity
 * before finishing. Message 999 only clears the processing flag.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

class PushImageSaveHandler extends Handler {
	
	final PushImageEditActivity activity;
	
	PushImageSaveHandler(PushImageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		OutputStream out = null;
		switch(msg.what) {
		case 0:
			Bitmap finalBitmap = activity.cropBitmap(activity.bitmap, activity.cropHelper.getCropRect());
			// A null crop result does nothing, and processing keeps its value.
			if(finalBitmap != null) {
				try {
					out = activity.getContentResolver().openOutputStream(activity.outputUri);
	                // JPEG quality 80 out of 100.
	                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} catch (IOException e) {
					e.printStackTrace();
					// When the output stream cannot be opened, processing is reset and the method
					// returns before the broadcast and finish, so the editor stays open.
					activity.processing = false;
					return;
				} finally {
					// finally closes the stream on both the success and the error path.
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
	    		// With no targetActivity, the editor finishes without broadcasting or starting
	    		// anything.
	    		if(activity.targetActivity != null && activity.targetActivity.length() > 0) {
	    			// PushImageChangeReceiver listens for this action to set hasImage.
	    			activity.sendBroadcast(new Intent("pushimage_change_action"));
	    			Intent intent = new Intent();
	    			intent.setClassName(activity.getApplicationContext(), activity.targetActivity);
	    			// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward
	    			// and closes the activities above it, instead of stacking a new one.
	    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			activity.startActivity(intent);
	    		} 
	    		activity.finish();
			}
			break;
		case 999:
			activity.processing = false;
			break;
		}
	}

}
