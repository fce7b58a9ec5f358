/*
 * Runs on the activity's handler after a login result: it closes the activity's dialog, then
 * either opens the next screen or shows an error and sends the user to the login screen.
 */
package com.um.youpai.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.ActivityTarget;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.ui.LoginActivity;
import com.um.youpai.ui.MaterialDownActivity;
import com.um.youpai.ui.TimeLineActivity;

class LoginResultTask implements Runnable {

	final LoginResultCallback callback;
	private final Bundle bundle;
	private final boolean openTimeline;
	
	LoginResultTask(LoginResultCallback r, 
			Bundle b, boolean timeline) {
		this.callback = r;
		this.bundle = b;
		this.openTimeline = timeline;
	}
	
	@Override
	public void run() {		
		callback.activity.dismissDialog();
		// Bundle.getInt yields 0 for a missing key, so a bundle without result_code is also
		// treated as success.
		if(bundle.getInt("result_code") == 0) {
			final Class<?> activityClazz = openTimeline ? TimeLineActivity.class : MaterialDownActivity.class;
			callback.activity.startActivity(new Intent(callback.activity, activityClazz));
		} else {
			// Falls back to the login_failed string when result_msg is null or empty.
			callback.activity.showToast(TextUtils.isEmpty(bundle.getString("result_msg")) 
				? callback.activity.getString(R.string.login_failed)
				: bundle.getString("result_msg"), false);
			
			// Records this activity's class name and the chosen destination as the app's redirect
			// target before the login screen opens.
			App.getInstance().setRedirectTarget(new ActivityTarget(
					WXEntryActivity.class.getName(),
					openTimeline ? TimeLineActivity.class : MaterialDownActivity.class));
			callback.activity.startActivity(new Intent(callback.activity.getApplicationContext(), LoginActivity.class));
		}
	}

}
