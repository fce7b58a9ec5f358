/*
 * Turns a single tap on the preview into a focus request. It centres the focus area on the tap,
 * starts auto-focus, and sets pendingFlag so the focus state is cleared after focusing ends.
 */
package com.um.youpai.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TapFocusGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final TakePhotoActivity activity;
	

	TapFocusGestureListener(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// 没有休闲，或者不是预览状态，或者不允许
		if (activity.paused || !activity.isIdle() || !activity.previewRunning
				|| activity.zoomState != 0) {
			return false;
		}

		int focusX = activity.mediaHelper.getFocusWidth(), focusY = activity.mediaHelper.getFocusHeight();

		// 加上窗口可见区域顶部的偏移
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		// Offsets by half the area and clamps at 0; for example, a tap at x 50 with width 200
		// gives 0, not -50. The y value also adds the visible frame's top.
		activity.mediaHelper.setFocusPosition(Math.max(0, (int) event.getX() - (focusX / 2)),
				Math.max((int) event.getY() - (focusY / 2) + frame.top, 0));
		activity.setAutoFocusActive(true);
		activity.pendingFlag = true;
		return true;
	}
}
