/*
 * On the UI thread, replaces the arrangement screen's album list with the refreshed arrangement
 * and redraws it.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class ArrangeUpdateTask implements Runnable {
    final ArrangeResultCallback2 parent;
	private final ArrayList refresh_arrangement;

	ArrangeUpdateTask(final ArrangeResultCallback2 parent, final ArrayList refresh_arrangement) {
		this.parent = parent;
		this.refresh_arrangement = refresh_arrangement;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// The list is swapped before refreshView so the redraw reads the new albums.
		parent.parent.ui.items = refresh_arrangement;
		parent.parent.ui.refreshView();
	}
}
