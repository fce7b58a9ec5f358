/*
 * Implements ShareApi for QQ zone on one shared Tencent instance. The constructor loads the token
 * saved under slot 3 into that session. authorize starts a login whose listener saves the new
 * token and broadcasts. The task factories wrap params and callback in new task objects that the
 * caller runs.
 */
package com.open.share.qqzone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.open.share.AppContext;
import com.open.share.ShareManager;
import com.open.share.api.ShareApi;
import com.open.share.api.ShareCallback;
import com.open.share.qqzone.userinfo.QQZoneShareTask;
import com.open.share.qqzone.userinfo.QQZoneUserInfoTask;
import com.open.share.task.Task;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.tencent.tauth.Tencent;

public class QQZoneShareHandler implements ShareApi {

    public Tencent tencent;

    public QQZoneShareHandler() {
        try {
            // 恢复已保存的 token 到 Tencent 会话
            TenTokenBean tokenBean = new TenTokenBean();
            TokenStore.load(AppContext.getContext(), ShareManager.getInstance().getTokenKey(3), tokenBean);
            tencent = Tencent.createInstance("100282939", AppContext.getContext());
            tencent.setOpenId(tokenBean.openid);
            // Converts the stored absolute expiry in milliseconds back into seconds remaining, as
            // a string. For example, an expiry 10,000 ms after now gives "10", and an
            // already-passed expiry gives a negative number.
            tencent.setAccessToken(tokenBean.access_token, (tokenBean.expires_in - System.currentTimeMillis()) / 1000L + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Task newShareTask(Bundle params, ShareCallback callback) {
        // Each call builds a fresh task, and running it is left to the caller.
        return new QQZoneShareTask(params, callback);
    }

    @Override
    public Task newUserInfoTask(Bundle params, ShareCallback callback) {
        return new QQZoneUserInfoTask(params,callback);
    }

    @Override
    public Task newAuthorizeTask(Bundle params, ShareCallback callback) {
        return null;
    }

    @Override
    public void authorize(int requestCode, Activity activity) {
        // The listener keeps the activity so it can save the token and send the broadcast once
        // login completes.
        QQZoneAuthListener qqzoneAuthListener = new QQZoneAuthListener(this, activity);
        tencent.login(activity, "all", qqzoneAuthListener);

    }

    @Override
    public boolean isAppInstalled(Context context) {
        return tencent.isSessionValid();
    }
}
