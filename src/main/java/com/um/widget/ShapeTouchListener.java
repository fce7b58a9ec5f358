/*
 * Receives down, move and up touch events on a CropShape, along with the hit handle, an action
 * value and the shape's tag.
 */
package com.um.widget;

import android.view.MotionEvent;

public interface ShapeTouchListener {

	void onTouchDown(MotionEvent ev, CropShape shape, int handle, int action,
			Object tag);

	void onTouchMove(MotionEvent ev, CropShape shape, int handle, int action,
			Object tag);

	void onTouchUp(MotionEvent ev, CropShape shape, int handle, int action,
			Object tag);
}
