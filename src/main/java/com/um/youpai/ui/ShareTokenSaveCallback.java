/*
 * Merges the platform user's name and head, returned after authorisation, into the token already
 * stored under that platform's key. It then redraws the platform's row and calls bindAccount. The
 * stored bean is loaded before the two fields are set, so saving it keeps the token values already
 * there. bindAccount runs even when the result is null, so the bind is attempted whether or not
 * any user info arrived.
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

/**
 * Keeps the platform user's name and avatar with the stored token, shows them in the row and sends
 * the bind state to the server.
 */
class ShareTokenSaveCallback implements ShareCallback {
	final ShareMgrActivity activity;
	private final int platform;

	ShareTokenSaveCallback(ShareMgrActivity activity, int platform) {
		this.activity = activity;
		this.platform = platform;
	}

	@Override
	public boolean onResult(int taskId, Object object) {
		// A null result skips both the token update and the row refresh, but not the bind call at
		// the end.
		if (object != null) {
			// All four branches save under this one key, so the platform passed to the constructor
			// decides which stored token is updated.
			String key = ShareManager.getInstance().getTokenKey(platform);
			if (object instanceof SinaUser) {
				SinaTokenBean bean = new SinaTokenBean();
				TokenStore.load(App.getInstance(), key, bean);
				bean.name = ((SinaUser) object).name;
				bean.head = ((SinaUser) object).head;
				TokenStore.save(App.getInstance(), key, bean);
			} else if (object instanceof TencentUser) {
				TenTokenBean bean = new TenTokenBean();
				TokenStore.load(App.getInstance(), key, bean);
				bean.name = ((TencentUser) object).name;
				bean.head = ((TencentUser) object).head;
				TokenStore.save(App.getInstance(), key, bean);
			} else if (object instanceof ArrayList<?> && ((ArrayList<?>) object).size() > 0) {
				RenrenUser user = (RenrenUser) ((ArrayList<?>) object).get(0);
				RenrenTokenBean bean = new RenrenTokenBean();
				TokenStore.load(App.getInstance(), key, bean);
				bean.name = user.getName();
				bean.head = user.getHead();
				TokenStore.save(App.getInstance(), key, bean);
			} else if (object instanceof com.tencent.tauth.a.a_2) {
				com.tencent.tauth.a.a_2 user = (com.tencent.tauth.a.a_2) object;
				TenTokenBean bean = new TenTokenBean();
				TokenStore.load(App.getInstance(), key, bean);
				bean.name = user.a();
				bean.head = user.b();
				TokenStore.save(App.getInstance(), key, bean);
			}
			// The row refresh is posted through the activity's handler rather than called here, so
			// it runs on the handler's thread after the save above.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.refreshPlatformView(platform);
				}
			});
		}
		activity.bindAccount(platform);
		return true;
	}
}
