/*
 * Broadcast receiver that marks PushPhotoActivity as having an image when the
 * pushimage_change_action broadcast sent by PushImageSaveHandler arrives.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PushImageChangeReceiver extends BroadcastReceiver {
	
	final PushPhotoActivity activity;
	
	PushImageChangeReceiver(PushPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("pushimage_change_action")) {
			// Here hasImage is only ever set to true; other actions leave it unchanged.
			activity.hasImage = true;
		}
	}

}
