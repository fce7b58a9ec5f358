/*
 * Posted 30 s after a verification code is sent, this task re-enables the code button and makes
 * the phone field focusable again.
 */
package com.um.youpai.ui.fragment;

class EnableButtonTask implements  Runnable{
final FragmentAccountThird fragment;
	EnableButtonTask(FragmentAccountThird fragmentBind) {
		this.fragment = fragmentBind;
	}
	
	@Override
	public void run() {
		this.fragment.verifyCodeButton.setEnabled(true);
		this.fragment.phoneEditText.setFocusableInTouchMode(true);
	}
  
}
