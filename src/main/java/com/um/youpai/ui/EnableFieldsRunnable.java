/*
 * Re-enables the phone-binding screen's code button and lets the phone field take focus on touch
 * again.
 */
package com.um.youpai.ui;

class EnableFieldsRunnable implements Runnable {
	final AccountBindPhoneUI owner;

	EnableFieldsRunnable(final AccountBindPhoneUI owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.codeButton.setEnabled(true);
		this.owner.phoneEdit.setFocusableInTouchMode(true);
	}
}
