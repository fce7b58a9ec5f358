/*
 * Handles clicks on the post detail screen. The back button closes the screen, and the send button
 * posts the typed comment. When statistics are on, the send button also counts one comment use. A
 * click on any other view only hides the keyboard.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class DetailClickListener2 implements View.OnClickListener {
	final TDetailActivity activity;

	DetailClickListener2(TDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.send:
			activity.sendComment();
			if (AppConfig.statsEnabled) {
				UsageReporter.countUsageByResource(activity.getApplicationContext(),
						ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_Comment, null);
			}
			break;
		default:
			activity.hideKeyboard();
			break;
		}
	}
}
