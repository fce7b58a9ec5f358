/*
 * Deferred task that applies a captured checked value to its FlashButton through
 * FlashButton.setCheckedState.
 */
package com.um.widget;

class FlashButtonRunnable implements Runnable {
	final FlashButton button;
	private final boolean checked;

	FlashButtonRunnable(FlashButton button, boolean checked) {
		this.button = button;
		this.checked = checked;
	}

	@Override
	public void run() {
		FlashButton.setCheckedState(this.button, this.checked);
	}
}
