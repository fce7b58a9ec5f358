/*
 * Hides the comment list footer after a comment page request fails.
 */
package com.um.youpai.ui;

import android.view.View;

class HideLoadingTask implements Runnable {

	final CommentListResponseHandler handler;
	HideLoadingTask(CommentListResponseHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.ui.footerView.setVisibility(View.GONE);
	}

}
