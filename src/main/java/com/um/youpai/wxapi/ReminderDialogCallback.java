/*
 * Reuses the time-setting reminder layout as a one-button update notice.
 * WXEntryActivity.initialize shows it the first time a new APK_SHOW_VERSION is seen.
 */
package com.um.youpai.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class ReminderDialogCallback implements CommonDialogListener {

	final WXEntryActivity activity;
    private final CommonDialog dialog;
	
	ReminderDialogCallback(WXEntryActivity activity, CommonDialog dialog) {
		
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
        
		TextView dialog_keyword = (TextView) dialog.findViewById(R.id.remind_dialog_keyword);
		TextView dialog_tips = (TextView) dialog.findViewById(R.id.remind_dialog_tips);
		Button dialog_immediately = (Button) dialog.findViewById(R.id.remind_dialog_immediateTakePhoto);
		Button dialog_affter = (Button) dialog.findViewById(R.id.remind_dialog_affterAgainSay);
		// The title and body come from the update strings and replace whatever text the reminder
		// layout holds.
		dialog_keyword.setText(activity.getString(R.string.main_Update_title));
		dialog_tips.setText(activity.getString(R.string.main_Update));
		// The immediate-photo button is hidden, which leaves only the second button; that button
		// is restyled as the confirm button, relabelled main_iknow and closes the dialog through
		// ReminderDismissListener.
		dialog_immediately.setVisibility(View.GONE);
		LinearLayout dialog_remind_dialog = ((LinearLayout) dialog.findViewById(R.id.remind_dialog_layout));
		dialog_remind_dialog.setBackgroundResource(R.drawable.img_all_bomb_box);
		dialog_affter.setBackgroundResource(R.drawable.selector_button_all_determine);
		dialog_affter.setText(R.string.main_iknow);
		dialog_affter.setOnClickListener(new ReminderDismissListener(this, dialog));
	}

	@Override
	public void onButtonClick(View v) {
	}
}
