/*
 * Receives a platform profile from the user-info task that AccountAuthRequest starts and stores
 * the name and head in that platform's saved token bean. AccountAuthRequest then reads them back
 * through TokenStore. The profile's runtime type picks the branch and the token key: SinaUser uses
 * key 1, TencentUser key 2, a RenrenUser list key 5 and the remaining type key 3. Each branch
 * loads the bean, changes name and head and saves it again, so the other token fields are kept.
 */
package com.um.youpai.net.account;

import com.open.share.api.ShareCallback;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.renren.RenrenUser;
import com.open.share.sina.SinaTokenBean;
import com.open.share.sina.SinaUser;
import com.open.share.tencent.TenTokenBean;
import com.open.share.tencent.TencentUser;
import com.open.share.util.TokenStore;
import com.open.share.ShareManager;
import com.um.youpai.App;

import java.util.ArrayList;

class ProfileUpdateCallback implements ShareCallback {
	final AccountAuthRequest owner;

	ProfileUpdateCallback(AccountAuthRequest owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onResult(int platform, Object profile) {
		// The branch is chosen by the profile's type, not by the platform argument. A null or
		// unmatched profile changes nothing, and the method returns true in every case.
		if (profile != null) {
			if (profile instanceof SinaUser) {
				SinaUser su = (SinaUser) profile;
				
				SinaTokenBean sinaTokenBean = new SinaTokenBean();
				TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), sinaTokenBean);
				
				sinaTokenBean.name = su.name;
				sinaTokenBean.head = su.head;
				
				TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(1), sinaTokenBean);
			}else if(profile instanceof TencentUser){
				TencentUser tu = (TencentUser) profile;
				
				TenTokenBean tenTokenBean = new TenTokenBean();
				TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(2), tenTokenBean);
				
				tenTokenBean.name = tu.name;
				tenTokenBean.head = tu.head;
				
				TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(2), tenTokenBean);
			}else if (profile instanceof ArrayList) {
				// Only the first user in the list is stored; an empty list leaves the Renren bean
				// unchanged.
				@SuppressWarnings("unchecked")
				ArrayList<RenrenUser> goodFriendlList = (ArrayList<RenrenUser>) profile;
				
				if (goodFriendlList.size() > 0){
					RenrenUser user = goodFriendlList.get(0);
					
					RenrenTokenBean bean = new RenrenTokenBean();
					TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(5), bean);
					
					bean.name = user.getName();
					bean.head = user.getHead();
					
					TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(5), bean);
				}
			}else if (profile instanceof com.tencent.tauth.a.a_2) {
				com.tencent.tauth.a.a_2 qqUser = (com.tencent.tauth.a.a_2) profile;
				
				TenTokenBean bean = new TenTokenBean();
				TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(3), bean);
				
				// The values of a() and b() are stored as name and head under key 3, which
				// AccountAuthRequest reads for platform 3.
				bean.name = qqUser.a();
				bean.head = qqUser.b();
				
				TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(3), bean);
			}
		}
		return true;
	}
}
