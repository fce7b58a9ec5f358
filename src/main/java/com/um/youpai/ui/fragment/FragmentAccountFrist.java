/*
 * First registration step. It checks the typed username and password locally, then sends a
 * registration request while a loading dialog shows. The result arrives through
 * FristLoginCallback. On success, that callback logs in with the same credentials under
 * pendingRequestId and, once logged in, replaces this fragment with the phone-binding step. Those
 * callbacks post their UI work to the handler field, and onDestroyView() cancels both request ids.
 */
package com.um.youpai.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.account.RegisterRequest;
import com.um.youpai.util.EmailUtil;
import com.um.youpai.util.StringUtils;

import java.util.regex.Pattern;

public class FragmentAccountFrist extends BaseFragment {

	private EditText usernameEditText;
	private EditText passwordEditText;
	/**
	 * Each request gets its own id so onDestroyView() can cancel registration and the follow-up login
	 * separately.
	 */
	private int loadingRequestId = IdGenerator.nextId();

	/**
	 * Id for the login sent after a successful registration; FristLoginResultTask reads it.
	 */
	int pendingRequestId = IdGenerator.nextId();
	/**
	 * Handler() binds to the looper of the thread that builds the fragment, and the result tasks
	 * are posted here.
	 */
	Handler handler = new Handler();
	
	private View.OnClickListener clickListener = new FristClickListener(this);
	
	private boolean isValidUsername(String username) {
		if (TextUtils.isEmpty(username)) {
			return false;
		}

		// This receives only the first character, and matches() must cover the whole input, so it
		// accepts exactly one letter or underscore; e.g. "a" passes and "9" fails.
		boolean matches = Pattern.compile("^[a-zA-Z_]").matcher(username).matches();

		if (!matches) {
			return false;
		}

		return true;
	}

	public static FragmentAccountFrist newInstance(Bundle bundle) {
		FragmentAccountFrist accountFirst = new FragmentAccountFrist();
		accountFirst.setArguments(bundle);
		return accountFirst;
	}
	
	/***
	 * 注册方法
	 */
	final void submitRegistration() {

		String username = usernameEditText.getText().toString();

		String password = passwordEditText.getText().toString();

		// Checks run in order (length, first character, allowed characters, password) and stop at
		// the first failure with its own toast; e.g. a 4-character name is rejected here before
		// any other check.
		if (username.length() < 5 || username.length() > 32) {
			showToast( 
					getString(R.string.register_username_invalid_length), true);
			return;
		}

		// The length check guarantees at least 5 characters, so substring(0, 1) cannot throw.
		boolean isValidUsername = isValidUsername(username.substring(0, 1));

		if (!isValidUsername) {
			showToast(
					getString(R.string.register_username_invalid_fristChar), true);
			return;
		}

		boolean validContent = EmailUtil.isValidUsernameCharacters(username);

		if (!validContent) {
			showToast(
					getString(R.string.register_username_invalid_content), true);
			return;
		}

		/***
		 * 验证条件。
		 * 
		 * 密码长度6-32位
		 */
		if (StringUtils.isNotEmpty(password) && !(password.length() < 6 || password.length() > 32)) {
			// The dialog stays up across registration and login. The result tasks dismiss it on
			// either failure or after login succeeds.
			showLoadingDialog(R.string.waitting,loadingRequestId);

			UserAccount account = new UserAccount(username, password, true,
					true);

			// The callback keeps the raw username and password so the follow-up login can reuse
			// them.
			RegisterRequest request = new RegisterRequest(loadingRequestId,
					new FristLoginCallback(this, username, password), account);

			RequestManager.getInstance().enqueue(request);
		} else {
			
			showToast(getString(R.string.login_pwdTips), true);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reg_frist, null);
		// Clicks on the root view reach the listener, which only hides the keyboard for them.
		v.setOnClickListener(clickListener);
		v.findViewById(R.id.topBackBtn).setOnClickListener(clickListener);
		v.findViewById(R.id.loginBtn).setOnClickListener(clickListener);
		((TextView)v.findViewById(R.id.topText)).setText(R.string.register_phone_Title);
		
		usernameEditText = ((EditText) v.findViewById(R.id.nameEditText));
		passwordEditText = ((EditText) v.findViewById(R.id.psdEditText));

		usernameEditText.setTypeface(Typeface.MONOSPACE);
		passwordEditText.setTypeface(Typeface.MONOSPACE);
		return v;
	}
	
	@Override
	public void onDestroyView() {
		RequestManager.getInstance().cancel(loadingRequestId);
		RequestManager.getInstance().cancel(pendingRequestId);
		super.onDestroyView();
	}
}
