/*
 * Shows the server error message from a failed praise request as a long toast, using the
 * application context.
 */
package com.um.youpai.ui;

import android.widget.Toast;

class DetailShowToastTask implements Runnable {

	private final String msg;
	final DetailPraiseResponseHandler handler;

	DetailShowToastTask(DetailPraiseResponseHandler handler, String msg) {
		this.handler = handler;
		this.msg = msg;
	}

	@Override
	public void run() {
		Toast.makeText(handler.click.ui.getApplicationContext(),
				msg, Toast.LENGTH_LONG).show();
	}
}
