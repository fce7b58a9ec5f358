/*
 * Message what 1 starts PreviewLoadRunnable on a new background thread; every message, that one
 * included, then reaches the default Handler processing.
 */
package com.um.youpai.ui;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler{

	final SharePreviewUI activity;
	PreviewHandler(SharePreviewUI ui){
		activity = ui;
	}
	@Override
	public void handleMessage(Message msg){
		if(1 == msg.what){
			new Thread(new PreviewLoadRunnable(this)).start();
		}
		super.handleMessage(msg);
	}
}
