package com.um.youpai.ui;

import android.view.View;

import com.open.share.ShareManager;
import com.um.youpai.App;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.DeleteWeiboInfoRequest;

/**
 * The bind button's tag is the platform id: an unbound platform is authorized, a bound one is
 * released here and on the server.
 */
class ShareMgrToggleListener implements View.OnClickListener {
	final ShareMgrActivity activity;

	ShareMgrToggleListener(ShareMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int platform = (Integer) v.getTag();
		if (!ShareManager.getInstance().isAuthorized(platform, activity)) {
			ShareManager.getInstance().authorize(platform, activity);
		} else {
			ShareManager.getInstance().deauthorize(platform, activity);
			activity.refreshPlatformView(platform);
			if (App.getInstance().getAccount() != null) {
				RequestManager.getInstance().enqueue(new DeleteWeiboInfoRequest(
						App.getInstance().getAccount().getUmId(), platform, IdGenerator.nextId(), null));
			}
		}
	}
}
