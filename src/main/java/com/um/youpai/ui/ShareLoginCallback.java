/*
 * Handles the result of a platform login started from ShareMgrUI. A null result only resyncs the
 * bind state. Otherwise it picks the token key from the user object's type, loads the stored token
 * bean under that key, writes in the user's name and avatar, and saves it back. It then refreshes
 * the platform's row on the UI thread and resyncs the bind state, and it always returns true.
 */
package com.um.youpai.ui;

import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.renren.RenrenUser;
import com.open.share.sina.SinaTokenBean;
import com.open.share.sina.SinaUser;
import com.open.share.tencent.TenTokenBean;
import com.open.share.tencent.TencentUser;
import com.open.share.util.TokenStore;
import com.um.youpai.App;

import java.util.ArrayList;

class ShareLoginCallback implements ShareCallback {

	final ShareMgrUI activity;

	private final int platform;

	ShareLoginCallback(ShareMgrUI ui, int pid) {
		activity = ui;
		platform = pid;
	}

	@Override
	public boolean onResult(int what, Object object) {
		if (null == object) {
			activity.syncBindState(platform);
		} else {
			// store the user's name and avatar with the saved token
			if (object instanceof SinaUser) {
				SinaUser user = (SinaUser) object;
				SinaTokenBean ibi = new SinaTokenBean();
				TokenStore
						.load(App.getInstance(), ShareManager.getInstance()
								.getTokenKey(1), ibi);

				ibi.name = user.name;
				ibi.head = user.head;
				TokenStore
						.save(App.getInstance(), ShareManager.getInstance()
								.getTokenKey(1), ibi);

			} else if (object instanceof TencentUser) {
				TencentUser user = (TencentUser) object;
				TenTokenBean bean = new TenTokenBean();
				TokenStore
						.load(App.getInstance(), ShareManager.getInstance()
								.getTokenKey(2),
								bean);
				bean.name = user.name;
				bean.head = user.head;
				TokenStore
						.save(App.getInstance(), ShareManager.getInstance()
								.getTokenKey(2),
								bean);
			} else if (object instanceof ArrayList<?>) {
				ArrayList<RenrenUser> list = (ArrayList<RenrenUser>) object;
				// An empty list saves nothing, but the refresh and resync below still run.
				if (list.size() > 0) {
					RenrenUser user = list.get(0);
					RenrenTokenBean bean = new RenrenTokenBean();
					TokenStore
							.load(App.getInstance(), ShareManager.getInstance()
									.getTokenKey(5),
									bean);
					bean.name = user.getName();
					bean.head = user.getHead();
					TokenStore
							.save(App.getInstance(), ShareManager.getInstance()
									.getTokenKey(5),
									bean);
				}
			} else if (object instanceof com.tencent.tauth.a.a_2) {
				com.tencent.tauth.a.a_2 user = (com.tencent.tauth.a.a_2) object;
				TenTokenBean bean = new TenTokenBean();
				TokenStore
						.load(App.getInstance(), ShareManager.getInstance()
								.getTokenKey(3), bean);
				bean.name = user.a();
				bean.head = user.b();
				TokenStore
						.save(App.getInstance(), ShareManager.getInstance()
								.getTokenKey(3), bean);
			}
			activity.runOnUiThread(new ShareRefreshRunnable(this, platform));
			// syncBindState runs on the calling thread, unlike the refresh posted just above.
			activity.syncBindState(platform);
		}
		return true;
	}
}
