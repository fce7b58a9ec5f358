/*
 * Listens to MessageCenter for type-2 messages that carry a PhotoInfo and a create time. When that
 * time equals the current shareBean's dateAdded cut to int, it swaps in the new bean and sends
 * message 1 to the screen's handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Message;

import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.album.model.PhotoInfo;

import java.util.Observable;
import java.util.Observer;

class SharePreviewObserver implements Observer {

	final SharePreviewUI previewUi;
	
	SharePreviewObserver(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	public void update(Observable observable, Object data) {
		Bundle msg = (Bundle) data;
		if (msg == null) {
			return;
		}

		// A message without a type reads as 3 and is ignored.
		int type = msg.getInt(MessageCenter.KEY_TYPE, 3);
		if (type == 2) {
			int create_time = msg.getInt(MessageCenter.KEY_CREATE_TIME, 0);
			PhotoInfo photoInfo = (PhotoInfo)msg.getSerializable(MessageCenter.KEY_BEAN);
			if(Long.valueOf(previewUi.shareBean.dateAdded).intValue() == create_time && photoInfo != null) {
				previewUi.shareBean = photoInfo;
				Message message = previewUi.handler.obtainMessage(1);
				previewUi.handler.sendMessage(message);
			}
		}
	}

}
