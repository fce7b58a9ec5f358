/*
 * Routes clicks on the account management screen by view id. Back finishes, logout and the head
 * portrait open dialogs, and the bind and password rows start other screens. Every other view ends
 * nickname editing.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class AccountMgrClickListener implements android.view.View.OnClickListener {
    final AccountMgrUI ui;

    AccountMgrClickListener(AccountMgrUI ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
           case R.id.topBackBtn:
                ui.finish();
                break;

           case R.id.logout:
                ui.showLogoutDialog();
                break;

           case R.id.imgHeadPortrait:
                // Hides the keyboard first, then opens the photo source dialog and counts the tap
                // as one head-portrait usage for the report.
                ui.hideKeyboard();
                ui.showPhotoDialog();

                UsageReporter.countUsageByResource(ui.getApplicationContext(),
                        ReportType.ReportType_TimeSquare_UseCnt,
                        R.string.TimeSquare_Set_PhotoCnt, null);
                break;

            case R.id.right:
                // The tag holds the bind type; 4 means the phone binding
                Integer type = (Integer) view.getTag();
                Intent intent = new Intent(ui.getApplicationContext(), (type.intValue() == 4
                                ? AccountBindPhoneUI.class : AccountBindEmailUI.class));
                ui.startActivity(intent);
                break;

            case R.id.modPwd:
                ui.startActivity(new Intent(ui.getApplicationContext(), AccountModPwdUI.class));
                break;

            default:
                // Any view not listed above hides the keyboard and takes focus away from the
                // nickname field.
                ui.hideKeyboard();
                ui.nickNameInput.clearFocus();
                break;
        }
    }
}
