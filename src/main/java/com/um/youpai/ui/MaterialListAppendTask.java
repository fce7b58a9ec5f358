/*
 * UI-thread runnable posted by MaterialResultHandler that appends a page of materials at the end
 * of the list and refreshes the grid.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class MaterialListAppendTask implements Runnable {

	final MaterialResultHandler handler;
	@SuppressWarnings("rawtypes")
	private final ArrayList list;

	@SuppressWarnings("rawtypes")
	MaterialListAppendTask(MaterialResultHandler handler, ArrayList list) {
		this.handler = handler;
		this.list = list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		handler.ui.materials.addAll(list);
		handler.ui.adapter.notifyDataSetChanged();
	}

}
