package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.TimeAxisDeleteRequest;

/**
 * Delete dialog of the preview: the left button asks the server to delete the shown diary; the
 * result comes back through ResultCodeListener.
 */
class SoundPhotoViewListener implements CommonDialogListener {
	final SoundPhotoViewActivity activity;

	SoundPhotoViewListener(SoundPhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
	}

	@Override
	public void onButtonClick(View v) {
		if (v.getId() == R.id.common_dialog_button_left) {
			activity.voiceDiary = (PhotoInfo) activity.voiceList.get(activity.viewFlow.getSelectedItemPosition());
			RequestManager.getInstance().enqueue(new TimeAxisDeleteRequest(String.valueOf(activity.voiceDiary.rank),
					App.getInstance().getAccount().getUserId(), 0, new ResultCodeListener(this)));
		}
	}
}
