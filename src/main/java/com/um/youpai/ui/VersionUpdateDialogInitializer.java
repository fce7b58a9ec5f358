/*
 * Prepares MainActivity's update progress dialog when it is created. It stores the dialog's
 * progress bar and text in the activity's fields, starts both at 0 of 100 with the shared
 * typeface, and gives the cancel button a VersionUpdateCancelListener. The activity's
 * progressDialog must already be assigned, because every lookup goes through it; onButtonClick
 * does nothing.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class VersionUpdateDialogInitializer implements CommonDialogListener{
		
	final MainActivity activity;

	VersionUpdateDialogInitializer(MainActivity activity) {
        this.activity = activity;
    }
		
	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
		activity.progressBar = (ProgressBar) activity.progressDialog.findViewById(R.id.versionUpdate_progressBar);
		activity.progressText = (TextView) activity.progressDialog.findViewById(R.id.versionUpdate_showProgress);
		Button cancelButton = (Button) activity.progressDialog.findViewById(R.id.versionUpdate_cancel);
		// A maximum of 100 lets later values be given as percentages, so setProgress(40) fills 40%
		// of the bar.
		activity.progressBar.setMax(100);
		activity.progressBar.setProgress(0);
		// Formats 0 into the more_updateprogress template so the text matches the empty bar.
		activity.progressText.setText(String.format(activity.getString(R.string.more_updateprogress), 0));
		activity.progressBar.setIndeterminate(false);// 设置进度条是否不明确  
		activity.progressText.setTypeface(MainActivity.typeface);
		cancelButton.setOnClickListener(new VersionUpdateCancelListener(this));
	}

	@Override
	public void onButtonClick(View v) {
		// do nothing.		
	}

}
