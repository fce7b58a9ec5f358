/*
 * Toggles the photo info layout each time a finger lifts in the gallery; returning false lets the
 * gallery still receive the event.
 */
package com.um.youpai.ui;

import android.view.MotionEvent;
import android.view.View;

class EventAlbumTouchListener implements View.OnTouchListener {
	final EventAlbumMessageHandler handler;
	
	EventAlbumTouchListener(EventAlbumMessageHandler messageHandler) {
		handler = messageHandler;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handler.activity.photoDataLayout.setVisibility(handler.activity.photoDataLayout.isShown() ? View.INVISIBLE : View.VISIBLE);
		}
		return false;
	}	
}
