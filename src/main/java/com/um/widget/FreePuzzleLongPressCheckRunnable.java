/*
 * Delayed long-press check. If the view was neither moved nor released meanwhile, it reports the
 * selected view and touch mode to the listener and sets longPressed.
 */
package com.um.widget;

class FreePuzzleLongPressCheckRunnable implements Runnable {

	final FreePuzzleImageView view;

	FreePuzzleLongPressCheckRunnable(final FreePuzzleImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.moved && !view.released) {
			if (view.clickListener != null)
				view.clickListener.onHighlightSelect(view.selectedView, view.touchMode, 0, null);
			view.longPressed = true;
		}
	}
}
