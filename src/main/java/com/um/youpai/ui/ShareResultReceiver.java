/*
 * Receives com.open.share broadcasts after a platform binding, marks that platform as selected in
 * ROpenFriendsAddedUI and counts a bind event for the recognised platform codes.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class ShareResultReceiver extends BroadcastReceiver {
	final ROpenFriendsAddedUI activity;

	ShareResultReceiver(ROpenFriendsAddedUI ui) {
		this.activity = ui;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.open.share".equals(intent.getAction())) {
			// A missing bundle_key_open yields 0, which is still passed to markSelected but is
			// counted by no case.
			int intExtra = intent.getExtras().getInt("bundle_key_open", 0);
			this.activity.markSelected(intExtra);
			// Codes 1, 2, 3, 5 and 6 each count ReportType_PfBind_BindCnt with their own Pf_type
			// string resource; 4 and any other value are not counted.
			switch (intExtra) {
			case 1:
				UsageReporter.countUsageByResource(
						this.activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_Sina, null);
				break;
			case 2:
				UsageReporter.countUsageByResource(
						this.activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_Tencent, null);
				break;
			case 3:
				UsageReporter.countUsageByResource(
						this.activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_QQZone, null);
				break;
			case 5:
				UsageReporter.countUsageByResource(
						this.activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_RenRen, null);
				break;
			case 6:
				UsageReporter.countUsageByResource(
						this.activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_WeiXin, null);
				break;
			}
		}
	}
}
