package com.um.widget;

class ScrawLongPressTask implements Runnable {

	final ScrawImageView view;

	ScrawLongPressTask(final ScrawImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.moved && !view.released) {
			if (view.clickListener != null)
				view.clickListener.onHighlightSelect(view.selected, view.dragMode, 0, null);
			view.longPressed = true;
		}
	}
}
