/*
 * UI-thread runnable posted by MaterialLoadHandler that hides the loading indicator, inserts the
 * loaded materials at the front of the list and refreshes the grid.
 */
package com.um.youpai.ui;

import android.view.View;

import java.util.ArrayList;

class MaterialAppendTask implements Runnable {

	final MaterialLoadHandler handler;
	@SuppressWarnings("rawtypes")
	private final ArrayList list;

	@SuppressWarnings("rawtypes")
	MaterialAppendTask(MaterialLoadHandler handler, ArrayList list) {
		this.handler = handler;
		this.list = list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		handler.ui.progressParent.setVisibility(View.GONE);
		handler.ui.materials.addAll(0, list);
		handler.ui.adapter.notifyDataSetChanged();
	}

}
