/*
 * Reacts to the com.open.share broadcast, which carries a platform id under bundle_key_open that
 * defaults to 0. It refreshes that platform's state in ShareMgrUI, then counts a bind for ids 1,
 * 2, 3, 5 and 6, each reported with its own platform-name string resource. Any other id only
 * refreshes, and other actions are ignored.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class ShareResultReceiver2 extends BroadcastReceiver {

	final ShareMgrUI activity;

	ShareResultReceiver2(ShareMgrUI activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.open.share".equals(intent.getAction())) {
			int loginplatform = intent.getExtras().getInt(
					"bundle_key_open", 0);
			activity.refreshPlatformState(loginplatform);
			switch (loginplatform) {
			case 1:
				UsageReporter.countUsageByResource(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina, null);
				break;
			case 2:
				UsageReporter.countUsageByResource(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Tencent, null);
				break;
			case 3:
				UsageReporter.countUsageByResource(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_QQZone, null);
				break;
			case 5:
				UsageReporter.countUsageByResource(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_RenRen, null);
				break;
			case 6:
				UsageReporter.countUsageByResource(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_WeiXin, null);
				break;
			default:
				break;

			}
		}
	}
}
