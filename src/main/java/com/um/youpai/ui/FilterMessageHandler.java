/*
 * Handles results from the filter manager. Message 0 means a result is ready and -1 a failure;
 * both clear the processing flag and re-enable the two mode radios. On success the result is
 * shown, and on commit or cancel a usage count goes out under the selected filter's name before
 * the screen closes.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.um.photoengine.OpType;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

/**
 * 照片滤镜界面消息处理handler
 * 
 */
class FilterMessageHandler extends Handler {
	final FilterActivity activity;
	
	FilterMessageHandler(FilterActivity filterActivity) {
		activity = filterActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.processing = false;
				activity.mokaModeRadio.setClickable(true);
				activity.classicalModeRadio.setClickable(true);
				activity.photo = activity.filterManager.getResult();
				// The spinner hides only when a result bitmap exists.
				if (activity.photo != null) {
					activity.photoView.setImageBitmap(activity.photo);
					activity.progressBar.setVisibility(View.INVISIBLE);
				}
				if (OpType.eTypeCommit.getValue() == msg.arg1) {
					// With positive free space, a commit saves "<position>.tmp" in App.appDir,
					// swaps it into the shared cachedBitmap as an ARGB_8888 copy and returns its
					// path with RESULT_OK; the save count is reported even if the save fails, and
					// every commit finishes the screen.
					if (StorageUtil.getAvailableSpace() > 0) {
						if (BitmapUtil.saveBitmap(App.appDir, String.valueOf(activity.position) + ".tmp",
								activity.photo, null, Bitmap.CompressFormat.PNG)) {
							Bitmap bitmap = App.cachedBitmap;
							App.cachedBitmap = activity.photo.copy(Bitmap.Config.ARGB_8888, true);
							activity.photo = bitmap;
							Intent intent = new Intent();
							intent.putExtra("CHOICE_MODE", App.appDir + "/" + activity.position + ".tmp");
							activity.setResult(Activity.RESULT_OK, intent);
						}
						UsageReporter.countUsageByResource(activity.getApplicationContext(),
								ReportType.ReportType_Filter_SaveCnt,
								UsageReporter.filterNames[activity.selectIndex], null);
					}
					activity.finish();
				} else if (OpType.eTypeCancel.getValue() == msg.arg1) {
					UsageReporter.countUsageByResource(activity.getApplicationContext(),
							ReportType.ReportType_Filter_CancelCnt,
							UsageReporter.filterNames[activity.selectIndex], null);
					activity.finish();
				}
				break;
			case -1:
				activity.processing = false;
				activity.showToast(activity.getString(R.string.filter_error), false);
				activity.progressBar.setVisibility(View.INVISIBLE);
				activity.mokaModeRadio.setClickable(true);
				activity.classicalModeRadio.setClickable(true);
				break;
			default:
				break;
		}
	}
}
