/*
 * Refreshes the album grid as photos arrive and closes the loading dialog carried in the message.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class TimeAlbumHandler extends Handler {
	
	final TimeAlbumPickPhotoActivity activity;
	

	TimeAlbumHandler(final TimeAlbumPickPhotoActivity timeAlbumPickPhotoActivity) {
		activity = timeAlbumPickPhotoActivity;
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 333: {
			// An arg1 of 0 cancels the dialog at once. Any other value sends message 334, which
			// cancels it 30 ms later and also unlocks clicks. The grid is shown in both cases.
			int last = msg.arg1;
			activity.adapter.notifyDataSetChanged();

			if (last == 0) {
				Dialog dialog = (Dialog) msg.obj;
				dialog.cancel();
			} else {
				Message repeat = Message.obtain(activity.handler, 334, msg.obj);
				activity.handler.sendMessageDelayed(repeat, 30);
			}
			activity.photoGrid.setVisibility(View.VISIBLE);

			break;
		}
		case 334:
			Dialog dialog = (Dialog) msg.obj;
			dialog.cancel();
			activity.clickLocked = false;
			break;
		default:
			break;
		}

	}

}
