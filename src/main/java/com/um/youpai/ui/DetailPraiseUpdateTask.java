/*
 * Redraws the detail praise icon and text: rotation 0 picks the un-pressed icon, any other value
 * the pressed one, and orientation is shown as text.
 */
package com.um.youpai.ui;

import com.um.youpai.R;

class DetailPraiseUpdateTask implements Runnable {

	final DetailPraiseResponseHandler handler;

	DetailPraiseUpdateTask(DetailPraiseResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.click.ui.praiseIcon.setBackgroundResource((handler.click.ui.timeline.rotation == 0) ? R.drawable.img_square_zan_un
				: R.drawable.img_square_zan_pressed);
		handler.click.ui.praiseText.setText("" + handler.click.ui.timeline.orientation);
	}
}
