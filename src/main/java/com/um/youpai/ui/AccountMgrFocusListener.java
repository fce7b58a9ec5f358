/*
 * Handles a click on the nickname field. It shows the field's cursor, which
 * AccountSizeChangeListener hides again when the layout grows back, and counts one use of the name
 * setting for usage reporting.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class AccountMgrFocusListener implements View.OnClickListener {
    final AccountMgrActivity activity;

    AccountMgrFocusListener(AccountMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.nickName.setCursorVisible(true);
        UsageReporter.countUsageByResource(activity.getApplicationContext(),
                ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_Set_NameCnt, null);
    }
}
