/*
 * Handler for the welcome screen. Message 0 opens the introduction slides when a guide is ready or
 * takeRunFlag returns true, otherwise the main screen, and then finishes. Message 1 schedules
 * message 2 after 1500 ms.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.um.youpai.GuideManager;
import com.um.youpai.util.UsageReporter;

class WelcomeHandler extends Handler {

	
	final WelcomeActivity activity;

	WelcomeHandler(final WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 0) {
			GuideManager manager = new GuideManager();
			Boolean issureguide = manager.isGuideReady();
			Intent intent = null;
			// takeRunFlag is called only when isGuideReady is false, because || short-circuits.
			if (issureguide || UsageReporter.takeRunFlag(activity.getApplicationContext())) {
				intent = new Intent(activity.getApplicationContext(), UserIntroductionActivity.class);
				
			}else {
				intent = new Intent(activity.getApplicationContext(), MainActivity.class);
			}
			activity.startActivity(intent);
			activity.finish();
		} else if (msg.what == 1) {
			activity.handler.sendEmptyMessageDelayed(2, 1500);
		}
	}
	
	

}
