/*
 * UI-thread runnable that turns the grid's load-more on or off from the hasMore flag computed by
 * MaterialResultHandler.
 */
package com.um.youpai.ui;

class MaterialFinishTask implements Runnable {

	final MaterialResultHandler handler;
	private final boolean hasMore;

	MaterialFinishTask(MaterialResultHandler handler, boolean hasMore) {
		this.handler = handler;
		this.hasMore = hasMore;
	}

	@Override
	public void run() {
		handler.ui.materialGrid.setLoadMoreEnabled(hasMore);
	}

}
