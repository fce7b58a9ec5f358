/*
 * Routes clicks on the phone password-recovery screen to the activity. Back steps backward or
 * closes the screen, the code button requests a code, confirm moves through the flipper's pages,
 * and any other view hides the keyboard.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class AccountFindPsdClickListener2 implements View.OnClickListener {

	final AccountFindPsdPhoneUI ui;
	
	AccountFindPsdClickListener2(final AccountFindPsdPhoneUI accountFindPsdPhoneUI) {
		ui = accountFindPsdPhoneUI;
	}

	@Override
	public void onClick(View index) {
		switch (index.getId()) {
		case R.id.topBackBtn:
			if (!ui.goToPreviousStep()) {
				ui.finish();
			}
			break;
		case R.id.getVerifycodeBtn:
			ui.sendCode();
			break;
		case R.id.topConfrimBtn:
			// Confirm submits only on the flipper's last child; with three pages, indices 0 and 1
			// advance and index 2 submits.
			if (ui.flipper.getDisplayedChild() == ui.flipper.getChildCount() - 1) {
				ui.submitNewPassword();
			} else {
				ui.goToNextStep();
			}
			break;
		default:
			ui.hideKeyboard();
			break;
		}
	}
}
