/*
 * Handles the user-info reply for one share platform. When a user object arrives, the matching
 * stored token is loaded, given the user's display name and saved back. The preview screen then
 * gets an icon refresh posted to its handler and a direct bindAccount call. The reply's type picks
 * the token key: Sina 1, Tencent 2, a Renren list 5 and a_2 3. A null reply skips storage and only
 * rebinds.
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

class ShareAuthCallback implements ShareCallback {

    final ShareAuthTask authTask;
    
    /**
     * Platform number this callback was made for; it drives bindAccount and refreshIcon, while the
     * token key is chosen by the reply's runtime type instead.
     */
    private final int platform;
    
	ShareAuthCallback(ShareAuthTask authTask, int platform) {
		super();
		this.authTask = authTask;
		this.platform = platform;
	}

	@Override
    public boolean onResult(int identity, Object object) {

        if (object == null) {
            authTask.previewUi.bindAccount(platform);
        } else {
            if (object instanceof SinaUser) {
                SinaUser sinaUser = ((SinaUser)object);
                SinaTokenBean tokenBean = new SinaTokenBean();
                TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), tokenBean);
                tokenBean.name = sinaUser.name;
                TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(1), tokenBean);
            } else if (object instanceof TencentUser) {
                TencentUser tencentUser = ((TencentUser)object);
                SinaTokenBean tokenBean = new SinaTokenBean();
                TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(2), tokenBean);
                tokenBean.name = tencentUser.name;
                TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(2), tokenBean);
            } else if (object instanceof ArrayList<?>) {
                // The Renren reply is a list and only its first user is used; an empty list leaves
                // storage untouched but still refreshes and rebinds.
                ArrayList<RenrenUser> infos = (ArrayList<RenrenUser>)object;

                if (infos.size() > 0) {
                    RenrenUser renrenUser = infos.get(0);
                    RenrenTokenBean tokenBean = new RenrenTokenBean();
                    TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(5), tokenBean);
                    tokenBean.name = renrenUser.getName();
                    TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(5), tokenBean);
                }
            } else if (object instanceof a_2){
            	a_2 qzoneUser = (a_2)object;
                TenTokenBean tokenBean = new TenTokenBean();
            	TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(3), tokenBean);
            	tokenBean.name = qzoneUser.a();
            	TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(3), tokenBean);
            }
            // The icon refresh goes through the screen's handler, whereas bindAccount below runs
            // directly on whatever thread delivered this callback.
            authTask.previewUi.handler.post(new ShareAuthResultRunnable(this, platform));
            authTask.previewUi.bindAccount(platform);
        }
        
        return true;
    }

}
