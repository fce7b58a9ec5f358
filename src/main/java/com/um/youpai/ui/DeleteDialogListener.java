/*
 * Handles the delete-confirmation dialog of the voice photo preview: the left button sends a
 * timeline delete request for the photo currently selected in photoFlow, and DeleteResultCallback2
 * handles the reply.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.TimeAxisDeleteRequest;

/** 删除按钮监听 */
class DeleteDialogListener implements CommonDialogListener {
	final TVoicePhotoPreviewUI activity;

	DeleteDialogListener(TVoicePhotoPreviewUI tvoicephotopreviewui) {
		activity = tvoicephotopreviewui;
	}

	@Override
	public void onDialogCreated(Bundle bundle) {
	}

	@Override
	public void onButtonClick(View view) {
		switch (view.getId()) {
		// Only the left button deletes; any other button skips to the cancel below.
		case R.id.common_dialog_button_left:
			PhotoInfo photoinfo = (PhotoInfo) activity.voiceList.get(
					activity.photoFlow.getSelectedItemPosition());
			// The photo's rank, turned into a string, identifies the entry, and the user id comes
			// from the current account.
			TimeAxisDeleteRequest timeaxisdeleterequest = new TimeAxisDeleteRequest(
					(new StringBuilder()).append(photoinfo.rank).toString(),
					App.getInstance().getAccount().getUserId(), 0,
					new DeleteResultCallback2(this, photoinfo));

			RequestManager.getInstance().enqueue(timeaxisdeleterequest);
			break;
		}
		// Runs for every button, so the dialog closes before the request completes.
		activity.deleteDialog.cancel();
	}
}
