/*
 * After a next-page response, enables load-more on the UI thread only when that page had items or
 * the request failed.
 */
package com.um.youpai.ui;

class TPhotoOtherStopRefreshRunnable implements Runnable {

	final TPhotoOtherMoreListener owner;
	private final boolean hasNext;
	
	TPhotoOtherStopRefreshRunnable(TPhotoOtherMoreListener owner, boolean hasNext) {
		this.owner = owner;
		this.hasNext = hasNext;
	}
	
	@Override
	public void run() {
		owner.activity.listView.setLoadMoreEnabled(hasNext);
	}
}
