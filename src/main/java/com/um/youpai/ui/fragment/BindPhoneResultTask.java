/*
 * Applies the result of submitting the phone verification code. On result_code 0 it toasts
 * success, rebuilds the current account with the newly bound number, saves it and installs it as
 * the app account, then schedules the fragment's finish task. Any other code only toasts a failure
 * message.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.UserDao;
import com.um.youpai.account.UserAccount;

class BindPhoneResultTask  implements Runnable{
	final BindPhoneCallback parent;
	 private final Bundle resultBundle;

	BindPhoneResultTask(BindPhoneCallback bindPhoneCallback, Bundle params) {
		this.parent = bindPhoneCallback;
		this.resultBundle = params;
	}

	@Override
	public void run() {
        String msg = resultBundle.getString("result_msg");
		
		if (resultBundle.getInt("result_code") == 0) {
			
			// A non-empty server message takes precedence over the default success string.
			if(TextUtils.isEmpty(msg)){
				msg = parent.fragment.getString(R.string.bindPhone_bindSuccess);
			}
			
			parent.fragment.showToast(msg, true);
			
			// Every field is copied from the current account except the phone. The phone comes
			// from fragment.phoneNumber, the number recorded when the code was requested, not the
			// text now in the field.
			UserAccount account = UserAccount.create(App.getInstance().getAccount().getUmId(),
                    parent.fragment.phoneNumber,
                    App.getInstance().getAccount().getEmail(),
                    App.getInstance().getAccount().getUserName(),
                    App.getInstance().getAccount().getNickName(),
                    App.getInstance().getAccount().getHeadPortrait(),
                    App.getInstance().getAccount().getLoginPsd(),
                    App.getInstance().getAccount().getUserType(),
                    App.getInstance().getAccount().getLastLoginType(),
                    App.getInstance().getAccount().getFlags());
			new UserDao().saveUser(account);
			App.getInstance().setAccount(account);
			
			// The delay of 2 * 1000 = 2000 ms comes before the redirect and finish.
			// onDestroyView() removes this callback if the view is torn down first.
			parent.fragment.handler.postDelayed(parent.fragment.finishTask, 2 * 1000);
			
		} else {
			
			if(TextUtils.isEmpty(msg)){
				msg = parent.fragment.getString(R.string.bindPhone_bindFailed);
			}
			
			parent.fragment.showToast(msg, false);
		}
	}
	
}
