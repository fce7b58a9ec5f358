/*
 * Shows a long toast with the given message on the UI thread. Its context is reached through the
 * PraiseResultCallback owner chain.
 */
package com.um.youpai.ui;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
	private final String message;
	final PraiseResultCallback owner;

	ShowToastRunnable(final PraiseResultCallback owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(this.owner.owner.owner.owner, this.message, Toast.LENGTH_LONG).show();
	}
}
