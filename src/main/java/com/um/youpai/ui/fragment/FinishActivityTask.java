/*
 * Ends the bind step: it asks the app to redirect to its target, then finishes the hosting
 * activity. It is posted 2 s after a successful bind.
 */
package com.um.youpai.ui.fragment;

import com.um.youpai.App;

class FinishActivityTask  implements  Runnable {
	
final FragmentAccountThird fragment;
	
	FinishActivityTask(FragmentAccountThird fragmentBind) {
		this.fragment = fragmentBind;
	}
	
	@Override
	public void run() {
		 App.getInstance().redirectToTarget();
         this.fragment.getActivity().finish();
	 }
	
}
