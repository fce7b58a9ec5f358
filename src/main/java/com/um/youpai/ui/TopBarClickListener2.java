/*
 * Handles the detail screen's top bar and send button by view id: back returns currentTimeline to
 * the caller, send posts a comment, and any other view hides the keyboard.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class TopBarClickListener2 implements View.OnClickListener {

	final TDetailUI ui;

	TopBarClickListener2(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			Intent data = new Intent();
		    // The caller receives currentTimeline, including the updated comment count, under
		    // backData.
		    data.putExtra("backData", ui.currentTimeline);
			ui.setResult(Activity.RESULT_OK, data);
			ui.finish();
			break;
		case R.id.send:
			ui.sendComment();
			// When stats are on, usage is counted on each send tap.
			if (AppConfig.statsEnabled) {
				UsageReporter.countUsageByResource(ui.getApplicationContext(),
						ReportType.ReportType_TimeSquare_UseCnt,
						R.string.TimeSquare_Comment, null);
			}
			break;
		default:
			ui.hideKeyboard();
		}
	}

}
