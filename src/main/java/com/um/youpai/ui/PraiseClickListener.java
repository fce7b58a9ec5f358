/*
 * Sends a praise toggle for one PhotoInfo item bound by TDetailBindRunnable and counts usage;
 * PraiseResponseHandler applies the reply to that same item.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.GoodActionRequest;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class PraiseClickListener implements View.OnClickListener {

	private final PhotoInfo item;
	final TDetailBindRunnable host;

	PraiseClickListener(TDetailBindRunnable host, PhotoInfo item) {
		this.host = host;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Usage is counted only when rotation is 0, and only if stats are on.
		if (AppConfig.statsEnabled && item.rotation == 0) {
			UsageReporter.countUsageByResource(
					host.callback.detailUi.getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_support, null);
		}
		// Action 1 is sent when rotation is 0 and 2 otherwise; the item's rank fills two argument
		// slots.
		GoodActionRequest request = new GoodActionRequest(App.getInstance()
				.getAccount().getUmId(), item.rank,
				(item.rotation == 0) ? 1 : 2, item.rank,
				new PraiseResponseHandler(this, item));
		RequestManager.getInstance().enqueue(request);
	}
}
