/*
 * Dialog callback for the embellish screen: pressing the left button closes the edit bar when
 * visible and then finishes the activity; no other button and no creation step has any effect.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class EmbellishPhotoDialogListener implements CommonDialogListener {
	final EmbellishPhotoActivity activity;
	
	EmbellishPhotoDialogListener(EmbellishPhotoActivity embellishPhotoActivity) {
		activity = embellishPhotoActivity;
	}
	
	@Override
	public void onDialogCreated(Bundle state) {
	}

	@Override
	public void onButtonClick(View button) {
		switch (button.getId()) {
            case R.id.common_dialog_button_left:
            	if (activity.editBarVisible) {
    				activity.hideEditBar();
    			}
    			activity.finish();
                break;
            default:
                break;
        }
	}
}
