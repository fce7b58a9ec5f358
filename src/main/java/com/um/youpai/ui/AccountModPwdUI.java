/*
 * Runs the change-password screen. submitPasswordChange checks the network and both fields in a
 * fixed order, then queues a SetPasswordRequest whose ModPwdCallback keeps the new password.
 * finish removes any pending hideRunnable from the handler and hides the keyboard before closing.
 */
package com.um.youpai.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.account.SetPasswordRequest;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.StringUtils;

/**
 * 修改密码
 */
public class AccountModPwdUI extends BaseActivity {

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the activity, which
	 * is the main thread.
	 */
	Handler handler = new Handler();

	private EditText oldPwdInput;

	private EditText newPwdInput;

	private final int requestCode = IdGenerator.nextId();

	private View.OnClickListener clickListener = new AccountModPwdClickListener(this);

	/**
	 * Posted through handler. finish removes it so it cannot run after the screen has closed.
	 */
	Runnable hideRunnable = new AccountModPwdFinishRunnable(this);

	private void initViews() {
		RelativeLayout rootView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.act_modpwd, null);
		setContentView(rootView);
		rootView.setOnClickListener(clickListener);
		Button backButton = (Button) rootView.findViewById(R.id.topBackBtn);
		Button confirmButton = (Button) rootView
				.findViewById(R.id.topConfrimBtn);
		confirmButton.setText(getString(R.string.register_phone_completed));
		TextView topTitle = (TextView) findViewById(R.id.topText);
		topTitle.setText(getString(R.string.modifyPwd_title));
		oldPwdInput = (EditText) rootView.findViewById(R.id.oldPwdET);
		newPwdInput = (EditText) rootView.findViewById(R.id.newPwdET);
		oldPwdInput.setTypeface(Typeface.MONOSPACE);
		newPwdInput.setTypeface(Typeface.MONOSPACE);

		backButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
	}

	/**
	 * The checks run in order: network, old password empty, new password empty, new length 6 to
	 * 32, then old equal to new. Nothing is trimmed here. A new "12345" (length 5) fails the
	 * length check, and old and new both "abc123" fail the last one.
	 */
	final void submitPasswordChange() {

		String oldPwd = oldPwdInput.getText().toString();
		String newPwd = newPwdInput.getText().toString();

		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
			return;
		}

		if (!StringUtils.isNotEmpty(oldPwd)) {
			showToast(getString(R.string.modifyPwd_oldpwd_nullHint), false);
			return;
		}

		if (!StringUtils.isNotEmpty(newPwd)) {
			showToast(getString(R.string.modifyPwd_newpwd_nullHint), false);
			return;
		}

		if (newPwd.length() < 6 || newPwd.length() > 32) {
			showToast(getString(R.string.modifyPwd_newpwd_requirement), true);
			return;
		}

		if (oldPwd.equals(newPwd)) {
			showToast(getString(R.string.modifyPwd_pwd_needDifferent), true);
			return;
		}
		
		// The callback is given newPwd directly, so it has the new value when the request
		// completes.
		ModPwdCallback callback = new ModPwdCallback(this, newPwd);

		SetPasswordRequest request = new SetPasswordRequest(requestCode,
				callback, App.getInstance().getAccount().getUmId(),
				oldPwd, newPwd);
		RequestManager.getInstance().enqueue(request);
	}

	@Override
	public void finish() {
		// Removing the runnable first keeps it from running on a closed activity.
		handler.removeCallbacks(hideRunnable);
		hideKeyboard();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}

}
