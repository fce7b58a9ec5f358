/*
 * Phone-binding step shown after registration and login. Requesting a code checks the phone and
 * sends a bind request; if the request is queued, the number is recorded in phoneNumber.
 * VerifyCodeResultTask then disables the code button for 30 s through enableButtonTask. Submitting
 * the code sends a second request, handled by BindPhoneResultTask, which saves the account with
 * phoneNumber and schedules finishTask. Both delayed tasks use this fragment's handler, so
 * onDestroyView() removes them and cancels both request ids.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.account.BindUnbindRequest;
import com.um.youpai.util.EmailUtil;

/***
 * 注册成功，进入绑定手机界面。可以点击跳过按钮结束注册流程。
 *
 */
public class FragmentAccountThird extends BaseFragment  {
	/**
	 * Package-private so the result task and the enable task can toggle it.
	 */
	Button verifyCodeButton;
	EditText phoneEditText;
	private EditText verifyCodeEditText;
	
	/**
	 * Set only when the code request is queued; it is the number saved to the account after a
	 * successful bind.
	 */
	String phoneNumber;

	Handler handler = new Handler();
	/**
	 * The ids let onDestroyView() cancel each request.
	 */
	private final int sendCodeRequestId = IdGenerator.nextId();
	private final int verifyRequestId = IdGenerator.nextId();
	
	private View.OnClickListener clickListener = new ThirdClickListener(this);
	/**
	 * Single instances, so removeCallbacks() in onDestroyView() matches exactly what was posted.
	 */
	Runnable enableButtonTask =new  EnableButtonTask(this);
	Runnable finishTask = new FinishActivityTask(this);

	public static FragmentAccountThird newInstance(Bundle bundle) {
		FragmentAccountThird accountFirst = new FragmentAccountThird();
		accountFirst.setArguments(bundle);
		return accountFirst;
	}

	final void sendVerifyCode() {

		String phone = phoneEditText.getText().toString().trim();
		if (!EmailUtil.isValidPhone(phone)) {
			 showToast(getString(R.string.register_phone_phoneNum_invaild), false);
			 return;
			
		}

		int sendCodeResult = RequestManager.getInstance().enqueue(
				new BindUnbindRequest(sendCodeRequestId,
						new ThirdVerifyCallback(this), App
								.getInstance().getAccount(), phone,
						BindUnbindRequest.ACTION_BIND_MOBILE));

		// An enqueue result of -1 is treated as not queued; any other value records the phone.
		if (sendCodeResult != -1) {
			phoneNumber = phone;
		}

	}

	final void bindPhone() {
		String verifycode = verifyCodeEditText.getText().toString().trim();

		String phone = phoneEditText.getText().toString().trim();

		if (!EmailUtil.isValidPhone(phone)) {
			showToast(getString(R.string.register_phone_phoneNum_invaild), false);
			return;
		}

		if (TextUtils.isEmpty(verifycode)) {
			showToast(getString(R.string.register_phone_verifycode_invaild), true);
			return;
		}

		// Only the code is sent. The phone read above is only checked, and the saved number stays
		// the one recorded by sendVerifyCode().
		BindUnbindRequest bindRequest = new BindUnbindRequest(
				verifyRequestId, new BindPhoneCallback(this),
				App.getInstance().getAccount(), verifycode, BindUnbindRequest.ACTION_SUBMIT_MOBILE_CODE);
		RequestManager.getInstance().enqueue(bindRequest);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reg_bindphone, null);
		// The back button is hidden, so leaving goes through topConfrimBtn, relabelled as skip
		// below.
		v.findViewById(R.id.topBackBtn).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.topConfrimBtn).setOnClickListener(clickListener);
		verifyCodeButton = (Button)v.findViewById(R.id.getVerifycodeBtn);
		verifyCodeButton.setOnClickListener(clickListener);
		
		v.findViewById(R.id.bindPhoneBtn).setOnClickListener(clickListener);
		((TextView)v.findViewById(R.id.topText)).setText(R.string.register_username_bindPhone);
		((Button)v.findViewById(R.id.topConfrimBtn)).setText(R.string.register_skip);
		
		phoneEditText = (EditText)v.findViewById(R.id.phoneET);
		verifyCodeEditText  = (EditText)v.findViewById(R.id.verifyCodeET);
		
		return v;
	}
	
	@Override
	public void onDestroyView() {

		// Removes pending delayed tasks so they don't touch views or finish after onDestroyView() has run.
		handler.removeCallbacks(enableButtonTask);
		handler.removeCallbacks(finishTask);
		RequestManager.getInstance().cancel(sendCodeRequestId);
		RequestManager.getInstance().cancel(verifyRequestId);
		
		super.onDestroyView();
	}
}
