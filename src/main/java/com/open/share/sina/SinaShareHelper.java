/*
 * Sina's ShareApi, which returns the token through the activity result: authorize starts
 * AuthorizeActivity for a result, SinaWebViewClient puts the redirect parameters into the result
 * Intent, and the caller's onActivityResult must pass them to handleResult to store a
 * SinaTokenBean. The share and profile tasks read that stored token back.
 */
package com.open.share.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.open.share.AuthorizeActivity;
import com.open.share.ShareManager;
import com.open.share.api.ShareApi;
import com.open.share.api.ShareCallback;
import com.open.share.sina.request.StatusUpdateRequest;
import com.open.share.sina.request.StatusUploadRequest;
import com.open.share.sina.request.StatusUploadUrlRequest;
import com.open.share.sina.request.UserShowRequest;
import com.open.share.task.Task;
import com.open.share.util.TokenStore;

public class SinaShareHelper implements ShareApi {

    /**
     * The authorize page answers through the activity's onActivityResult with this request code.
     */
    @Override
    public void authorize(int requestCode, Activity activity) {
        String authorizeUrl = String.format("https://api.weibo.com/oauth2/authorize?client_id=%s&response_type=token&redirect_uri=%s",
                "YOUR_SINA_APP_KEY", AuthorizeActivity.REDIRECT_URI);
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("extra_open_oauthUrl", authorizeUrl);
        intent.putExtra("extra_open_dest", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the token the authorize page returned; true when one was stored.
     */
    public static boolean handleResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // A cancelled page (no result set, so not RESULT_OK), a missing Intent or a missing token
        // stores nothing; requestCode is not checked here.
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
            return false;
        }
        SinaTokenBean token = new SinaTokenBean();
        token.access_token = data.getStringExtra("access_token");
        token.uid = data.getStringExtra("uid");
        // The extras are the parsed redirect parameters, so expires_in "3600" is stored as now
        // plus 3,600,000 ms.
        token.expires_in = AuthorizeActivity.expiresAt(data.getExtras());
        TokenStore.save(activity, ShareManager.getInstance().getTokenKey(1), token);
        return true;
    }

    @Override
    public boolean isAppInstalled(Context context) {
        SinaTokenBean token = new SinaTokenBean();
        TokenStore.load(context, ShareManager.getInstance().getTokenKey(1), token);
        // True while the stored token's absolute expiry has not passed.
        return TokenStore.unexpired(context, ShareManager.getInstance().getTokenKey(1), token.expires_in);
    }

    @Override
    public Task newAuthorizeTask(Bundle bundle, ShareCallback callback) {
        // Null: Sina has no authorize task.
        return null;
    }

    /**
     * Text with the local picture at bundle_key_imgpath, or text alone.
     */
    @Override
    public Task newShareTask(Bundle bundle, ShareCallback callback) {
        if (bundle.getString("bundle_key_imgpath") != null) {
            // The picture file is uploaded with the text.
            return new StatusUploadRequest(bundle, callback);
        }
        return new StatusUpdateRequest(bundle, callback);
    }

    @Override
    public Task newUserInfoTask(Bundle bundle, ShareCallback callback) {
        // The bundle is not used; the request reads the uid from the stored token.
        return new UserShowRequest(callback);
    }

    /**
     * Posts the text with the picture at bundle_key_picurl.
     */
    public Task createShareTask(Bundle bundle, ShareCallback callback) {
        // Chosen by the caller directly, unlike newShareTask, which only looks at
        // bundle_key_imgpath.
        return new StatusUploadUrlRequest(bundle, callback);
    }
}
