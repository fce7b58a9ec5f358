/*
 * Shows a failed praise request's server message as a long toast, using the detail screen's
 * application context.
 */
package com.um.youpai.ui;

import android.widget.Toast;

class ShowToastTask implements Runnable {

	private final String msg;
	final PraiseResponseHandler handler;
	ShowToastTask(PraiseResponseHandler handler, String msg) {
		this.handler = handler;
		this.msg = msg;
	}
	
	@Override
	public void run() {
		Toast.makeText(handler.click.host.callback.detailUi.getApplicationContext(),
				msg, Toast.LENGTH_LONG).show();
	}

}
