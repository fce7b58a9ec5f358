/*
 * Holds the dialog activity so that any view it is attached to closes it with one click; no view
 * id is checked.
 */
package com.um.youpai.ui;

import android.view.View;

/**
 * 结束activity的点击事件
 * 
 */
class FinishOnClickListener implements View.OnClickListener {

	final DialogActivity activity;
	
	FinishOnClickListener(DialogActivity dialogActivity) {
		activity = dialogActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
