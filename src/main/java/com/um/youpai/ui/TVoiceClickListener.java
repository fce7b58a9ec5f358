package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;

/**
 * Back button and the write diary button of the diary list.
 */
class TVoiceClickListener implements View.OnClickListener {
	final TVoiceActivity activity;

	TVoiceClickListener(TVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.writeDiaryBtn:
			// A new diary starts from a fresh photo, so a held bitmap is dropped first.
			if (App.cachedBitmap != null && !App.cachedBitmap.isRecycled()) {
				App.cachedBitmap.recycle();
				App.cachedBitmap = null;
			}
			Intent intent = new Intent(activity.getApplicationContext(), TakePhotoActivity.class);
			intent.setAction(TVoicePhotoWriteUI.ACTION_VOICE);
			intent.putExtra("show_album", true);
			activity.startActivity(intent);
			break;
		}
	}
}
