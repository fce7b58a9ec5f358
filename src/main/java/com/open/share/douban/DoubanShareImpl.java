/*
 * Douban's ShareApi: authorization runs in AuthorizeActivity with an implicit grant, whose
 * redirect DoubanWebViewClient turns into a stored DoubanTokenBean, and both tasks are
 * DoubanRequest instances that read that token back.
 */
package com.open.share.douban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.open.share.AuthorizeActivity;
import com.open.share.ShareManager;
import com.open.share.api.ShareApi;
import com.open.share.api.ShareCallback;
import com.open.share.task.Task;
import com.open.share.util.TokenStore;

public class DoubanShareImpl implements ShareApi {

    @Override
    public void authorize(int requestCode, Activity activity) {
        // response_type=token asks for the token in the redirect itself, which
        // AuthorizeActivity.parseRedirect reads; requestCode is not used, and the outcome arrives
        // as the com.open.share broadcast.
        String authorizeUrl = String.format("https://api.douban.com/service/auth2/auth?client_id=%s&response_type=token&redirect_uri=%s",
                "YOUR_DOUBAN_APP_KEY", AuthorizeActivity.REDIRECT_URI);
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("extra_open_oauthUrl", authorizeUrl);
        // 4 selects Douban both for the web client and for the token key.
        intent.putExtra("extra_open_dest", 4);
        activity.startActivity(intent);
    }

    @Override
    public boolean isAppInstalled(Context context) {
        DoubanTokenBean token = new DoubanTokenBean();
        TokenStore.load(context, ShareManager.getInstance().getTokenKey(4), token);
        // True when a token was stored and its absolute expiry in expires_in has not passed;
        // ShareManager.isAuthorized relies on this.
        return TokenStore.unexpired(context, ShareManager.getInstance().getTokenKey(4), token.expires_in);
    }

    @Override
    public Task newAuthorizeTask(Bundle bundle, ShareCallback callback) {
        // No authorize task; authorization only goes through authorize.
        return null;
    }

    @Override
    public Task newShareTask(Bundle bundle, ShareCallback callback) {
        return new DoubanRequest(true, bundle, callback);
    }

    @Override
    public Task newUserInfoTask(Bundle bundle, ShareCallback callback) {
        return new DoubanRequest(false, bundle, callback);
    }
}
