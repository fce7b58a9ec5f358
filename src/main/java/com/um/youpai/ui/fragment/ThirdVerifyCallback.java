/*
 * Posts the verification-code result to the fragment's handler as a VerifyCodeResultTask, so the
 * UI changes run on that handler's thread.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class ThirdVerifyCallback implements ResultCallback {

	final FragmentAccountThird fragment;

	ThirdVerifyCallback(FragmentAccountThird tsf) {
		this.fragment = tsf;
	}

	@Override
	public boolean onResult(int requestId, Bundle params) {
		fragment.handler.post(new VerifyCodeResultTask(this, params));
		return false;
	}

}
