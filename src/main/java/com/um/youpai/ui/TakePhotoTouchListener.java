/*
 * Shape touch listener for the camera screen that reacts only to touch-down, switching the filter
 * manager back to the original image; move and up events do nothing.
 */
package com.um.youpai.ui;

import android.view.MotionEvent;

import com.um.widget.CropShape;
import com.um.widget.ShapeTouchListener;
import com.um.youpai.mgr.FilterController;

class TakePhotoTouchListener implements ShapeTouchListener {
	
	final TakePhotoActivity activity;
	
	
	TakePhotoTouchListener(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}


	@Override
	public void onTouchUp(MotionEvent event, CropShape item, int index, int index2, Object type) {
	}

	@Override
	public void onTouchMove(MotionEvent event, CropShape item, int index, int index2, Object type) {
	}

	@Override
	public void onTouchDown(MotionEvent event, CropShape item, int index, int index2, Object type) {
		// The filter manager may not exist yet, so a touch before it is set does nothing.
		if (activity.filterManager != null) {
			activity.filterManager.applyFilter(FilterController.OriginalIndex);
		}
	}

}
