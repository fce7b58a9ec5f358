/*
 * Shows the nickname field's cursor when it is clicked and counts one name-setting usage for the
 * report.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class AccountMgrNameClickListener implements android.view.View.OnClickListener {
    final AccountMgrUI ui;

    AccountMgrNameClickListener(AccountMgrUI ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View view) {
        ui.nickNameInput.setCursorVisible(true);

        UsageReporter.countUsageByResource(ui.getApplicationContext(),
                ReportType.ReportType_TimeSquare_UseCnt,
                R.string.TimeSquare_Set_NameCnt, null);
    }
}
