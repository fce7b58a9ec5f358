/*
 * Handles the feedback dialog's buttons. The left button sends non-empty text through a
 * FeedbackTask tagged with the user's id and then closes the dialog. The right button only closes
 * it.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.task.FeedbackTask;
import com.um.youpai.App;
import com.um.youpai.R;

class FeedbackDialogClickListener implements View.OnClickListener {
	
	final FeedbackDialog dialog;
	
	FeedbackDialogClickListener(FeedbackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_dialog_button_left:
			String suggestion = dialog.suggestionEdit.getText().toString();
			// Empty text shows a toast and leaves the dialog open. Text is not trimmed, so an
			// entry of spaces still gets sent.
			if (suggestion.length() > 0) {
				// "0" is sent as the user id when no account is logged in.
				String u = "0";
				if(App.getInstance().getAccount() != null) {
					u = App.getInstance().getAccount().getUmId();
				}
				// The text is already copied into suggestion, so clearing the field empties it for
				// the next opening without losing what is sent.
				dialog.suggestionEdit.getText().clear();
				
				FeedbackTask task;
				task = new FeedbackTask(dialog.activity.getApplicationContext(), dialog.activity, suggestion, u);
				task.send();
				dialog.dismiss();
			} else {
				dialog.activity.showToast(dialog.activity.getString(R.string.more_feedback_contentNull), false);
			}
			break;
		case R.id.feedback_dialog_button_right:
			dialog.dismiss();
			break;
		}
	}

}
