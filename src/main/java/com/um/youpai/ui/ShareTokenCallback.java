/*
 * Receives a bound account's user info, copies the user's name into the stored token for that
 * platform and then tells the activity to sync its bindings. The result type picks the token key:
 * SinaUser uses 1, TencentUser 2, a_2 3 and a RenrenUser list 5. Each branch loads the existing
 * token bean first, so the save writes back what was loaded with only the name changed.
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
import com.tencent.tauth.a.a_2;
import com.um.youpai.App;

import java.util.ArrayList;

class ShareTokenCallback implements ShareCallback {
	private final int userType;
	final ShareTokenFetcher fetcher;

	ShareTokenCallback(ShareTokenFetcher tokenFetcher, int i) {
		this.fetcher = tokenFetcher;
		this.userType = i;
	}

	@Override
	public boolean onResult(int i, Object obj) {
		// A null result skips the token update but still syncs the binding.
		if (obj == null) {
			this.fetcher.activity.syncBinding(this.userType);
		} else {
			if (obj instanceof SinaUser) {
				SinaUser sinaUser = (SinaUser) obj;
				SinaTokenBean sinaTokenBean = new SinaTokenBean();
				TokenStore.load(App.getInstance(), ShareManager.getInstance()
						.getTokenKey(1), sinaTokenBean);
				sinaTokenBean.name = sinaUser.name;
				TokenStore.save(App.getInstance(), ShareManager.getInstance()
						.getTokenKey(1), sinaTokenBean);
			} else if (obj instanceof TencentUser) {
				TencentUser tencentUser = (TencentUser) obj;
				SinaTokenBean sinaTokenBean2 = new SinaTokenBean();
				TokenStore.load(App.getInstance(), ShareManager.getInstance()
						.getTokenKey(2), sinaTokenBean2);
				sinaTokenBean2.name = tencentUser.name;
				TokenStore.save(App.getInstance(), ShareManager.getInstance()
						.getTokenKey(2), sinaTokenBean2);
			} else if (obj instanceof ArrayList) {
				ArrayList arrayList = (ArrayList) obj;
				// Only the first user of a non-empty list is used; an empty list saves nothing.
				if (arrayList.size() > 0) {
					RenrenUser renrenUser = (RenrenUser) arrayList.get(0);
					RenrenTokenBean renrenTokenBean = new RenrenTokenBean();
					TokenStore.load(App.getInstance(), ShareManager
							.getInstance().getTokenKey(5), renrenTokenBean);
					renrenTokenBean.name = renrenUser.getName();
					TokenStore.save(App.getInstance(), ShareManager
							.getInstance().getTokenKey(5), renrenTokenBean);
				}
			} else if (obj instanceof a_2) {
				a_2 qQUser = (a_2) obj;
				TenTokenBean qQZoneTokenBean = new TenTokenBean();
				TokenStore.load(App.getInstance(), ShareManager.getInstance()
						.getTokenKey(3), qQZoneTokenBean);
				// The value returned by qQUser.a() is stored as the name.
				qQZoneTokenBean.name = qQUser.a();
				TokenStore.save(App.getInstance(), ShareManager.getInstance()
						.getTokenKey(3), qQZoneTokenBean);
			}
			// A result of any other type also reaches syncBinding, with no token change.
			this.fetcher.activity.syncBinding(this.userType);
		}
		return true;
	}
}
