package com.um.widget;

class PuzzleLongPressTask implements Runnable {

	final PuzzleView view;

	PuzzleLongPressTask(final PuzzleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// A press held still picks the cell up for dragging.
		if (!view.moved && !view.released) {
			view.renderer.onPress(view.lastX, view.lastY, view);
			view.longPressed = true;
		}
	}
}
