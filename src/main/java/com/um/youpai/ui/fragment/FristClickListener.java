/*
 * Click handler for the first registration step. Every click first hides the keyboard; then the
 * back button finishes the activity, the login button submits registration, and other views do
 * nothing more.
 */
package com.um.youpai.ui.fragment;

import android.view.View;

import com.um.youpai.R;

/**
 * 账号注册第一步时的点击事件
 * 
 */
class FristClickListener implements View.OnClickListener {

	final FragmentAccountFrist fragment;

	FristClickListener(FragmentAccountFrist registerStepOneFragment) {
		this.fragment = registerStepOneFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideKeyboard();
		
		switch (v.getId()) {
		case R.id.topBackBtn:
			fragment.getActivity().finish();
			break;
		case R.id.loginBtn:
			fragment.submitRegistration();
			break;
		default:
			break;
		}
	}
}
