/*
 * Hosts the registration flow as fragments. onCreate puts FragmentAccountFrist, built from the
 * intent's extras, into content_frame. When an account exists, Back redirects through App instead
 * of closing normally.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.ui.fragment.FragmentAccountFrist;

public class AccountRegUI extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragment_reg_content);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame,
						FragmentAccountFrist.newInstance(getIntent()
								.getExtras())).commit();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over only when App holds an account. Returning true consumes the key, and
		// every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& App.getInstance().getAccount() != null) {
			App.getInstance().redirectToTarget();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
