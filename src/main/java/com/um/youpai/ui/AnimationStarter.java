/*
 * Runnable that holds a LuckActivity and an AnimationDrawable and starts that animation each time
 * run() is called, for example when it is posted to a handler.
 */
package com.um.youpai.ui;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter implements Runnable{
	
	private final AnimationDrawable animation;
	final LuckActivity activity;

	AnimationStarter(LuckActivity activity, AnimationDrawable animation) {
        this.activity = activity;
        this.animation = animation;
    }
	
	@Override
	public void run() {
		animation.start();
	}
	
}
