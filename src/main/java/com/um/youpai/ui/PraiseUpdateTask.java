/*
 * Redraws the detail screen's praise icon and text from the given item rather than from
 * TDetailUI.timeline: rotation 0 picks the un-pressed icon, and orientation is shown as text.
 */
package com.um.youpai.ui;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

class PraiseUpdateTask implements Runnable {

	private final PhotoInfo item;
	final PraiseResponseHandler handler;
	PraiseUpdateTask(PraiseResponseHandler handler, PhotoInfo item) {
		this.handler = handler;
		this.item = item;
	}
	
	@Override
	public void run() {
		handler.click.host.callback.detailUi.praiseIcon.setBackgroundResource((item.rotation == 0) ? R.drawable.img_square_zan_un 
				: R.drawable.img_square_zan_pressed);
		handler.click.host.callback.detailUi.praiseText.setText("" + item.orientation);
	}

}
