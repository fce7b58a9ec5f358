/*
 * Copies each height reported through HeightListener onto the TextView given at construction.
 */
package com.um.youpai.ui;

import android.widget.TextView;

import com.um.widget.HeightListener;

class TPhotoOtherHeightListener implements HeightListener {

	final TPhotoOtherUI activity;
	
	private final TextView view;
	
	TPhotoOtherHeightListener(TPhotoOtherUI activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public void onHeightChanged(int height) {
		view.setHeight(height);
	}
}
