/*
 * Click handler that switches PhotoViewActivity between a full-screen mode, with the top and
 * bottom bars hidden, and a normal mode with them shown. viewReady tracks which mode is active.
 */
package com.um.youpai.ui;

import android.view.View;
import android.view.WindowManager;

class PhotoViewFullscreenListener implements View.OnClickListener {
	
	final PhotoViewActivity activity;
	
	PhotoViewFullscreenListener(PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// viewReady true means the bars are hidden right now; each click flips it.
		if(activity.viewReady) {
			activity.viewReady = false;
			activity.bottomLayout.setVisibility(View.VISIBLE);
    		activity.topLayout.setVisibility(View.VISIBLE);
			// Clearing FLAG_FULLSCREEN brings the status bar back.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.viewReady = true;
			activity.bottomLayout.setVisibility(View.GONE);
    		activity.topLayout.setVisibility(View.GONE);
    		// Using the same value as flag and mask sets only FLAG_FULLSCREEN and leaves the other
    		// window flags alone.
    		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

}
