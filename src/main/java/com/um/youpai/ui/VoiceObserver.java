/*
 * Receives Observer updates, casts the payload to a Bundle and hands it to VoiceListUpdater on the
 * UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

/** 列表通知监听器 */
class VoiceObserver implements Observer {
	final TVoicePhotoPreviewUI activity;

	VoiceObserver(TVoicePhotoPreviewUI tvoicephotopreviewui) {
		activity = tvoicephotopreviewui;
	}

	public void update(Observable observable, Object obj) {
		Bundle bundle = (Bundle) obj;
		activity.runOnUiThread(new VoiceListUpdater(this, bundle));
	}
}
