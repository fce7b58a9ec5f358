/*
 * Sets up the version-update progress dialog once it is created. It looks up the progress bar,
 * progress text and cancel button, stores them on MoreActivity, shows 0 progress and wires the
 * button to VersionUpdateCancelListener2.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class VersionUpdateDialogListener implements CommonDialogListener {
	
	final MoreActivity activity;
	
	VersionUpdateDialogListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
		// Views are read from activity.dialog, so that field must already point to this dialog
		// when onDialogCreated runs.
		activity.progressBar = (ProgressBar) activity.dialog.findViewById(R.id.versionUpdate_progressBar);
		activity.progressText = (TextView) activity.dialog.findViewById(R.id.versionUpdate_showProgress);
		activity.actionButton = (Button) activity.dialog.findViewById(R.id.versionUpdate_cancel);
		activity.progressBar.setProgress(0);
		// more_updateprogress is a format string with one int argument, here 0.
		activity.progressText.setText(String.format(activity.getString(R.string.more_updateprogress), 0));
		activity.actionButton.setOnClickListener(new VersionUpdateCancelListener2(this));
	}

	/**
	 * Button clicks are handled by the listener set on actionButton, not here.
	 */
	@Override
	public void onButtonClick(View v) {
		
	}

}
