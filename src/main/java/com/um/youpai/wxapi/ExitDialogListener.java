/*
 * Common dialog listener that ends the whole app process when the left button is pressed and
 * ignores every other button.
 */
package com.um.youpai.wxapi;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class ExitDialogListener implements CommonDialogListener {

	final WXEntryActivity activity;
	
	ExitDialogListener(WXEntryActivity context) {
		this.activity = context;
	}
	
	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.common_dialog_button_left:
			// The process is killed at once, so no further activity lifecycle callbacks run.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
	}

	@Override
	public void onDialogCreated(Bundle saveState) {
		
	}

}
