/*
 * Handles "com.open.share" broadcasts that name a platform number under "bundle_key_open" for the
 * share preview screen. If sharing to that platform is not enabled, only its icon is refreshed;
 * otherwise its share type is toggled and, for platforms 1, 2, 3, 5 and 6, one bind count is
 * reported.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class ShareResultReceiver3 extends BroadcastReceiver {

	final SharePreviewUI previewUi;
	
	ShareResultReceiver3(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        if ("com.open.share".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // A missing key reads as platform 0, which then follows whichever path isShareEnabled
            // chooses.
            int resultType = bundle.getInt("bundle_key_open", 0);

            if (!previewUi.isShareEnabled(resultType)) {
                previewUi.refreshIcon(resultType);
            } else {
                previewUi.toggleShareType(resultType);
                // Report labels by number: 1 Sina, 2 Tencent, 3 QQZone, 5 RenRen, 6 WeiXin; any
                // other number is toggled without a count.
                switch (resultType) {
                    case 2:
                        UsageReporter.countUsageByResource(previewUi.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Tencent, null);
                        break;
                    case 1:
                        UsageReporter.countUsageByResource(previewUi.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina, null);
                        break;
                    case 3:
                        UsageReporter.countUsageByResource(previewUi.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_QQZone, null);
                        break;
                    case 5:
                        UsageReporter.countUsageByResource(previewUi.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_RenRen, null);
                        break;
                    case 6:
                        UsageReporter.countUsageByResource(previewUi.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_WeiXin, null);
                        break;
                }
            }
        }
    }

}
