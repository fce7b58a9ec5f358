/*
 * Hands each border-processing result to the frame activity's handler, where
 * FrameBorderResultRunnable applies it to the views.
 */
package com.um.youpai.ui;

import com.um.youpai.border.BorderCallback;
import com.um.youpai.border.BorderResult;

class FrameBorderLoadListener implements BorderCallback {
	final FrameActivity activity;
	
	FrameBorderLoadListener(FrameActivity frameActivity) {
		activity = frameActivity;
	}
	
	@Override
	public void onResult(BorderResult result) {
		activity.handler.post(new FrameBorderResultRunnable(this, result));
	}
}
