/*
 * One click listener shared by the account screen's views. The Integer tag picks the action: 1
 * closes the screen, 2 opens the photo choice, 4 to 6 open the phone, email and password screens,
 * and 7 asks to confirm logout.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

/**
 * Tells the views apart by their Integer tags; an untagged view, such as the background, only
 * hides the keyboard.
 */
class AccountMgrMenuClickListener implements View.OnClickListener {
    final AccountMgrActivity activity;

    AccountMgrMenuClickListener(AccountMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A tag that is not an Integer would throw ClassCastException here.
        Integer tag = (Integer) view.getTag();
        // A null tag maps to 0. Tag 0, tag 3 and any other unlisted value reach the default
        // branch.
        switch (tag == null ? 0 : tag.intValue()) {
        case 1:
            activity.finish();
            break;
        case 2:
            // The keyboard is hidden before the photo dialog opens.
            activity.hideSoftInput();
            activity.showPhotoChoiceDialog();
            UsageReporter.countUsageByResource(activity.getApplicationContext(),
                    ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_Set_PhotoCnt, null);
            break;
        case 4:
            activity.startActivity(new Intent(activity.getApplicationContext(), AccountBindPhoneUI.class));
            break;
        case 5:
            activity.startActivity(new Intent(activity.getApplicationContext(), AccountBindEmailUI.class));
            break;
        case 6:
            activity.startActivity(new Intent(activity.getApplicationContext(), AccountModPwdUI.class));
            break;
        case 7:
            activity.showLogoutDialog();
            break;
        default:
            activity.hideSoftInput();
            // Clearing focus from the nickname field goes with hiding the keyboard, so tapping
            // outside it ends the edit.
            activity.nickName.clearFocus();
            break;
        }
    }
}
