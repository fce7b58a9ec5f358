/*
 * Notified by a FlashButton when its flash starts and when its checked state changes.
 */
package com.um.widget;

public interface FlashButtonListener {

	void onFlashStarted(FlashButton flashButton);

	void onCheckedChanged(FlashButton flashButton, boolean isChecked);
}
