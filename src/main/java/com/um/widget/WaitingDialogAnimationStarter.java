/*
 * Posted by WaitingDialog onto its icon so that, when run, the icon's frame animation starts after
 * onCreate has returned.
 */
package com.um.widget;

import android.graphics.drawable.AnimationDrawable;

class WaitingDialogAnimationStarter implements Runnable {

	final WaitingDialog dialog;
	private final AnimationDrawable drawable;

	WaitingDialogAnimationStarter(WaitingDialog dialog,
			AnimationDrawable drawable) {
		this.dialog = dialog;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		drawable.start();
	}
}
