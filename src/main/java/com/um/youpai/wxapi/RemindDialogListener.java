/*
 * Turns the shared remind dialog layout into a one-button update notice: it sets the update title
 * and message, hides the take-photo button, and restyles the remaining button as an
 * acknowledgement.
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

class RemindDialogListener implements CommonDialogListener {

	final WXEntryActivity activity;
	
	private final CommonDialog dialog;
	
	RemindDialogListener(final WXEntryActivity context, final CommonDialog confirmDialog) {
		this.activity = context;
		this.dialog = confirmDialog;
	}
	
	@Override
	public void onButtonClick(View v) {
		
	}

	@Override
	public void onDialogCreated(Bundle saveState) {
		TextView title = (TextView) dialog.findViewById(R.id.remind_dialog_keyword);
		TextView main = (TextView) dialog.findViewById(R.id.remind_dialog_tips);
		Button snap = (Button) dialog.findViewById(R.id.remind_dialog_immediateTakePhoto);
		Button cancel = (Button) dialog.findViewById(R.id.remind_dialog_affterAgainSay);
		title.setText(activity.getString(R.string.main_Update_title));
		main.setText(activity.getString(R.string.main_Update));
		// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
		snap.setVisibility(View.GONE);
		((LinearLayout)dialog.findViewById(R.id.remind_dialog_layout))
							.setBackgroundResource(R.drawable.img_all_bomb_box);
		cancel.setBackgroundResource(R.drawable.selector_button_all_determine);
		cancel.setText(R.string.main_iknow);
		// The dialog itself becomes the button's click listener, so what a press does is decided
		// by CommonDialog.
		cancel.setOnClickListener(dialog);
	}

}
