/*
 * Handles a finished QQ zone login. It reads openid, access_token and expires_in from the login
 * JSON and saves them with TokenStore under the token key for slot 3. It then broadcasts action
 * com.open.share with bundle_key_open set to 3.
 */
package com.open.share.qqzone;

import android.app.Activity;
import android.content.Intent;

import com.open.share.ShareManager;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录完成后保存 QQ 空间的 token 并发送广播
 */
class QQZoneAuthListener implements IUiListener {

    final QQZoneShareHandler shareHandler;

    private final Activity activity;

    QQZoneAuthListener(QQZoneShareHandler shareHandler, Activity activity) {
        this.shareHandler = shareHandler;
        this.activity = activity;
    }

    @Override
    public void onComplete(JSONObject json) {
        try {
            String openId = json.getString("openid");
            String access_token = json.getString("access_token");
            String expires_in = json.getString("expires_in");
            TenTokenBean tokenBean = new TenTokenBean();
            tokenBean.openid = openId;
            tokenBean.access_token = access_token;
            // expires_in arrives as seconds from now and is stored as an absolute epoch time in
            // milliseconds. For example, "7776000" at time T becomes T + 7,776,000,000.
            tokenBean.expires_in = System.currentTimeMillis() +Long.valueOf(expires_in)* 1000;
            TokenStore.save(activity, ShareManager.getInstance().getTokenKey(3),tokenBean);
            Intent intent = new Intent();
            intent.setAction("com.open.share");
            intent.putExtra("bundle_key_open", 3);
            activity.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError error) {

    }

    @Override
    public void onCancel() {

    }

}
