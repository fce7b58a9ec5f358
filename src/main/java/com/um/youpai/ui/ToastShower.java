/*
 * Shows a long toast with the given message on the UI thread, reaching its context through the
 * praise listener's adapter.
 */
package com.um.youpai.ui;

import android.widget.Toast;

/** 显示提示信息 */
class ToastShower implements Runnable {
	private final String message;
	final PraiseResultListener owner;

	ToastShower(PraiseResultListener praiseresultlistener, String s) {
		owner = praiseresultlistener;
		message = s;
	}

	public void run() {
		// The context is the timeline screen.
		Toast.makeText(owner.listener.adapter.photoUi, message, Toast.LENGTH_LONG).show();
	}
}
