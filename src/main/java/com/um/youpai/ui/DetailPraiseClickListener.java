/*
 * Sends a praise toggle for TDetailUI's timeline item and reports usage;
 * DetailPraiseResponseHandler applies the reply.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.GoodActionRequest;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class DetailPraiseClickListener implements View.OnClickListener {

	final TDetailUI ui;

	DetailPraiseClickListener(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		// Usage is counted only while rotation is 0, and only when stats are enabled.
		if (AppConfig.statsEnabled && ui.timeline.rotation == 0) {
			UsageReporter.countUsageByResource(ui.getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_support, null);
		}
		// Action 1 is sent when rotation is 0 and 2 otherwise; rank fills two argument slots.
		GoodActionRequest request = new GoodActionRequest(App.getInstance()
				.getAccount().getUmId(), ui.timeline.rank,
				(ui.timeline.rotation == 0) ? 1 : 2, ui.timeline.rank,
				new DetailPraiseResponseHandler(this));
		RequestManager.getInstance().enqueue(request);
	}
}
