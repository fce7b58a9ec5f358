package com.um.youpai.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ui.ConfirmDialog;
import com.um.ui.DialogCallback;
import com.um.youpai.R;

/**
 * Reuses the time-setting reminder layout for the update notice.
 */
class RemindDialogListener implements DialogCallback {

	final WXEntryActivity activity;
	
	private final ConfirmDialog dialog;
	
	RemindDialogListener(final WXEntryActivity context, final ConfirmDialog confirmDialog) {
		this.activity = context;
		this.dialog = confirmDialog;
	}
	
	@Override
	public void onDialogClick(View v) {
		
	}

	@Override
	public void initDialog(Bundle saveState) {
		TextView title = (TextView) dialog.findViewById(R.id.remind_dialog_keyword);
		TextView main = (TextView) dialog.findViewById(R.id.remind_dialog_tips);
		Button snap = (Button) dialog.findViewById(R.id.remind_dialog_immediateTakePhoto);
		Button cancel = (Button) dialog.findViewById(R.id.remind_dialog_affterAgainSay);
		title.setText(activity.getString(R.string.main_Update_title));
		main.setText(activity.getString(R.string.main_Update));
		snap.setVisibility(View.GONE);
		((LinearLayout)dialog.findViewById(R.id.remind_dialog_layout))
							.setBackgroundResource(R.drawable.img_all_bomb_box);
		cancel.setBackgroundResource(R.drawable.selector_button_all_determine);
		cancel.setText(R.string.main_iknow);
		cancel.setOnClickListener(new CancelClickListener(RemindDialogListener.this, dialog));
	}

}
