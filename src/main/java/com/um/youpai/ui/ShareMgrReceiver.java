/*
 * Refreshes the platform's row and counts the binding for usage reports.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

/**
 * A platform other than Sina reports its authorization here.
 */
class ShareMgrReceiver extends BroadcastReceiver {
	final ShareMgrActivity activity;

	ShareMgrReceiver(ShareMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.open.share".equals(intent.getAction())) {
			// A missing extra gives 0, which is passed to refreshPlatformState and maps to no
			// name.
			int platform = intent.getExtras().getInt("bundle_key_open", 0);
			activity.refreshPlatformState(platform);
			// Five ids have name strings; any other id, such as 4, yields 0, so no report is
			// counted.
			int name = platform == 1 ? R.string.Pf_type_Sina : platform == 2 ? R.string.Pf_type_Tencent
					: platform == 3 ? R.string.Pf_type_QQZone : platform == 5 ? R.string.Pf_type_RenRen
					: platform == 6 ? R.string.Pf_type_WeiXin : 0;
			if (name != 0) {
				UsageReporter.countUsageByResource(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, name, null);
			}
		}
	}
}
