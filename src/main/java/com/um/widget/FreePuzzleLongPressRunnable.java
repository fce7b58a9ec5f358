/*
 * Runs after the long-press delay. Only if no move and no release happened does it notify the
 * listener of the selection and mark longPressed.
 */
package com.um.widget;

class FreePuzzleLongPressRunnable implements Runnable {

	final FreePuzzleImageView view;

	FreePuzzleLongPressRunnable(final FreePuzzleImageView view) {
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
