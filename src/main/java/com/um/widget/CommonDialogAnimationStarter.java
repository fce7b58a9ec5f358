/*
 * Posted by CommonDialog onto its wait icon so that, when run, the icon's frame animation starts
 * after onCreate has returned.
 */
package com.um.widget;

import android.graphics.drawable.AnimationDrawable;

class CommonDialogAnimationStarter implements Runnable {

	final CommonDialog dialog;
	private final AnimationDrawable drawable;

	CommonDialogAnimationStarter(CommonDialog dialog,
			AnimationDrawable drawable) {
		this.dialog = dialog;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		drawable.start();
	}
}
