/*
 * When a photo's praise row is tapped, sends a praise or cancel request whose callback holds that
 * row's icon and label for the later update.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.GoodActionRequest;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class TPhotoOtherPraiseClickListener implements View.OnClickListener {

	final TPhotoOtherTimeLineAdapter adapter;
	
	private final PhotoInfo item;
	private final ImageView icon;
	private final TextView label;
	
	TPhotoOtherPraiseClickListener(TPhotoOtherTimeLineAdapter adapter, PhotoInfo item, ImageView icon, TextView label) {
		this.adapter = adapter;
		this.item = item;
		this.icon = icon;
		this.label = label;
	}
	
	@Override
	public void onClick(View v) {
		// Usage is counted only when stats are on and the photo is not yet praised (rotation 0).
		if (AppConfig.statsEnabled) {
			if (item.rotation == 0) {
				UsageReporter.countUsageByResource(adapter.activity.getApplicationContext(),
						ReportType.ReportType_TimeSquare_UseCnt,
						R.string.TimeSquare_support, null);
			}
		}
		// 处理用户表情回复: 1 = praise, 2 = cancel praise
		GoodActionRequest request = new GoodActionRequest(App.getInstance().getAccount().getUmId(), item.rank, item.rotation == 0 ? 1 : 2, item.rank, new TPhotoOtherPraiseCallback(this, item, icon, label));
		// Nothing on screen changes here; the icon and label update only after the callback gets
		// code 0, so a failed request leaves the row as it was.
		RequestManager.getInstance().enqueue(request);
	}
}
