/*
 * Hides the mosaic tip view on the edit screen when run.
 */
package com.um.youpai.ui;

import android.view.View;

class HideEditProgressRunnable implements Runnable {
	final EditActivity activity;
	
	HideEditProgressRunnable(EditActivity editActivity) {
		activity = editActivity;
	}
	
	@Override
    public void run() {
    	activity.mosaicTipView.setVisibility(View.GONE);
    }
}
