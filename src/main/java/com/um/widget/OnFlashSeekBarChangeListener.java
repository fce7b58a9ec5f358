package com.um.widget;

/**
 * Callbacks for tracking start, progress changes and tracking stop of a FlashSeekBar.
 */
public interface OnFlashSeekBarChangeListener {

	void onStartTracking(FlashSeekBar seekBar);

	void onProgressChanged(FlashSeekBar flashSeekBar, int progress,
			boolean fromUser);

	void onStopTracking(FlashSeekBar seekBar);
}
