/*
 * Tencent Weibo's ShareApi: authorization in AuthorizeActivity, whose redirect
 * TencentWebViewClient stores under key 2, and status and profile tasks that read that token.
 */
package com.open.share.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.open.share.AuthorizeActivity;
import com.open.share.ShareManager;
import com.open.share.api.ShareApi;
import com.open.share.api.ShareCallback;
import com.open.share.task.Task;
import com.open.share.tencent.request.StatusUploadRequest;
import com.open.share.tencent.request.StatusUploadUrlRequest;
import com.open.share.tencent.request.UserInfoRequest;
import com.open.share.util.TokenStore;

public class TencentShareImpl implements ShareApi {

	@Override
	public Task newUserInfoTask(Bundle args, ShareCallback callback) {
		// The args are not used; the request works from the stored token.
		return new UserInfoRequest(callback);
	}

	/**
	 * The dest argument is not used; the outcome arrives as the com.open.share broadcast.
	 */
	@Override
	public void authorize(int dest, Activity activity) {
		// 跳转授权页面
		String authorizeUrl = String.format("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=%s&response_type=token&redirect_uri=%s",
				"YOUR_TENCENT_APP_KEY", AuthorizeActivity.REDIRECT_URI);
		Intent intent = new Intent(activity, AuthorizeActivity.class);
		intent.putExtra("extra_open_oauthUrl", authorizeUrl);
		// Destination 2 matches the prefs index used for Tencent tokens.
		intent.putExtra("extra_open_dest", 2);
		activity.startActivity(intent);
	}

	@Override
	public boolean isAppInstalled(Context context) {
		TenTokenBean spbean = new TenTokenBean();
		TokenStore.load(context, ShareManager.getInstance().getTokenKey(2), spbean);
		// True while the stored token's absolute expiry has not passed.
		return TokenStore.unexpired(context, ShareManager.getInstance().getTokenKey(2), spbean.expires_in);
	}

	@Override
	public Task newAuthorizeTask(Bundle args, ShareCallback callback) {
		// Returns the same profile read as newUserInfoTask.
		return new UserInfoRequest(callback);
	}

	@Override
	public Task newShareTask(Bundle args, ShareCallback callback) {
		// StatusUploadRequest itself chooses text-only or picture posting from bundle_key_imgpath.
		return new StatusUploadRequest(args, callback);
	}

	/**
	 * Posts the text with the picture at bundle_key_picurl.
	 */
	public Task createShareTask(Bundle args, ShareCallback callback) {
		// Takes the picture by URL instead of by local path.
		return new StatusUploadUrlRequest(args, callback);
	}
}
