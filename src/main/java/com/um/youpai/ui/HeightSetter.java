package com.um.youpai.ui;

import android.widget.TextView;

import com.um.widget.HeightListener;

/**
 * Keeps the timeline's back line as tall as the list's top padding.
 */
class HeightSetter implements HeightListener {
	final TVoiceActivity activity;
	private final TextView line;

	HeightSetter(TVoiceActivity activity, TextView line) {
		this.activity = activity;
		this.line = line;
	}

	@Override
	public void onHeightChanged(int height) {
		line.setHeight(height);
	}
}
