/*
 * Renren's ShareApi: the implicit-grant authorize page in AuthorizeActivity, whose redirect
 * RenrenWebViewClient stores as a RenrenTokenBean, and RenrenRequest tasks that pick the REST
 * method from what the share carries.
 */
package com.open.share.renren;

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

public class RenrenShareImpl implements ShareApi {

    @Override
    public void authorize(int requestCode, Activity activity) {
        // The token comes back in the redirect to REDIRECT_URI; requestCode is not used, since
        // finishAuthorized broadcasts com.open.share instead.
        String authorizeUrl = String.format("https://api.renren.com/oauth/authorize?client_id=%s&response_type=token&redirect_uri=%s",
                "YOUR_RENREN_APP_KEY", AuthorizeActivity.REDIRECT_URI);
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("extra_open_oauthUrl", authorizeUrl);
        intent.putExtra("extra_open_dest", 5);
        activity.startActivity(intent);
    }

    @Override
    public boolean isAppInstalled(Context context) {
        RenrenTokenBean token = new RenrenTokenBean();
        TokenStore.load(context, ShareManager.getInstance().getTokenKey(5), token);
        // Expiry is kept in session_expires_in as an absolute time in milliseconds.
        return TokenStore.unexpired(context, ShareManager.getInstance().getTokenKey(5), token.session_expires_in);
    }

    @Override
    public Task newAuthorizeTask(Bundle bundle, ShareCallback callback) {
        // Null: there is no authorize task for Renren.
        return null;
    }

    @Override
    public Task newShareTask(Bundle bundle, ShareCallback callback) {
        // A share with a local picture path uploads the photo with the text as caption; without
        // one it only sets the status.
        return new RenrenRequest(bundle.getString("bundle_key_imgpath") != null ? "photos.upload" : "status.set",
                bundle, callback);
    }

    @Override
    public Task newUserInfoTask(Bundle bundle, ShareCallback callback) {
        return new RenrenRequest("users.getInfo", bundle, callback);
    }
}
