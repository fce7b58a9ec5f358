/*
 * Sleeps six seconds, then asks any BitmapFactory decode using these options to cancel; an
 * interrupt ends it without cancelling.
 */
package com.um.youpai.util;

import android.graphics.BitmapFactory;

class DecodeCancelThread extends Thread {
	private final BitmapFactory.Options options;

	DecodeCancelThread(String name, BitmapFactory.Options options) {
		super(name);
		this.options = options;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(6000L);
			this.options.requestCancelDecode();
		} catch (InterruptedException localInterruptedException) {
		}
	}
}
