/*
 * Listener for the exit confirmation that WXEntryActivity shows when Back is pressed.
 */
package com.um.youpai.wxapi;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class ExitDialogCallback implements CommonDialogListener {

	final WXEntryActivity activity;
	
	ExitDialogCallback(WXEntryActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
        
	}

	@Override
	public void onButtonClick(View v) {
    	// Only the left button, which carries the OK text, kills the app's process; the right
    	// button and any other view do nothing here.
    	switch(v.getId()) {
    	case R.id.common_dialog_button_left:
    		android.os.Process.killProcess(android.os.Process.myPid());  
    		break;
    	default:
    		break;
    	}
	}

}
