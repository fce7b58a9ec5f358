/*
 * Toggles a sharing platform's binding from a click; the view's tag must be the Integer platform
 * id. An unbound platform starts authorization: id 3 goes through ui.shareApi with request code
 * 1111, and other ids go through ShareManager. A bound one is deauthorized and its row refreshed,
 * and for a logged-in account a DeleteWeiboInfoRequest with a fresh id is queued.
 */
package com.um.youpai.ui;

import android.view.View;

import com.open.share.ShareManager;
import com.um.youpai.App;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.DeleteWeiboInfoRequest;

class ShareClickListener implements android.view.View.OnClickListener {

	final ShareMgrUI ui;

	ShareClickListener(ShareMgrUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		final int pid = (Integer) v.getTag();
		if (!ShareManager.getInstance().isAuthorized(pid, ui)) {
			if (pid == 3) {
				ui.shareApi.authorize(1111, ui);
			} else {
				ShareManager.getInstance().authorize(pid, ui);
			}
		} else {
			ShareManager.getInstance().deauthorize(pid, ui);
			ui.refreshPlatform(pid);
			if (App.getInstance().getAccount() != null) {
				DeleteWeiboInfoRequest request = new DeleteWeiboInfoRequest(
						App.getInstance().getAccount().getUmId(), pid,
						IdGenerator.nextId(), null);
				RequestManager.getInstance().enqueue(request);
			}
		}
	}
}
