package com.open.share.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.open.share.AuthorizeActivity;
import com.open.share.ShareConfig;
import com.open.share.base.RequestListener;
import com.open.share.base.SharePlatform;
import com.open.share.task.AbstractTask;
import com.open.share.tencent.api.AddFriendRequest;
import com.open.share.tencent.api.AddPicUrlRequest;
import com.open.share.tencent.api.TencentPublishRequest;
import com.open.share.tencent.api.TencentUserInfoRequest;
import com.open.share.tencent.api.UserInfoRequest;
import com.open.share.util.SharedPrefs;

public class TencentPlatform implements SharePlatform {

	@Override
	public AbstractTask createRequest(Bundle args, RequestListener listener) {
		return new UserInfoRequest(listener);
	}

	@Override
	public void openAuthorizePage(int dest, Activity activity) {
		// 跳转授权页面
		String authorizeUrl = String.format("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=%s&response_type=token&redirect_uri=%s",
				"YOUR_TENCENT_APP_KEY", "http://www.app.example/product/detail/id/28");
		Intent intent = new Intent(activity, AuthorizeActivity.class);
		intent.putExtra("extra_open_oauthUrl", authorizeUrl);
		// Destination 2 matches the prefs index used for Tencent tokens.
		intent.putExtra("extra_open_dest", 2);
		activity.startActivity(intent);
	}

	@Override
	public boolean isAuthorized(Context context) {
		TenTokenBean spbean = new TenTokenBean();
		SharedPrefs.loadFields(context, ShareConfig.getInstance().getPrefsName(2), spbean);
		// expires_in must be stored as an absolute epoch time in milliseconds, not a duration. An
		// absent value (0) counts as expired.
		boolean authorized = spbean.expires_in > System.currentTimeMillis();
		if (!authorized) {
			// clear cache
			SharedPrefs.clearPrefs(context, ShareConfig.getInstance().getPrefsName(2));
		}
		return authorized;
	}

	@Override
	public AbstractTask createTokenRequest(Bundle args, RequestListener listener) {
		return new TencentUserInfoRequest(args, listener);
	}

	@Override
	public AbstractTask createPublishRequest(Bundle args, RequestListener listener) {
		return new TencentPublishRequest(args, listener);
	}

	@Override
	public AbstractTask createUploadRequest(Bundle args, RequestListener listener) {
		return new AddFriendRequest(args, listener);
	}

	public AbstractTask createFriendRequest(Bundle args, RequestListener listener){
		return new AddPicUrlRequest(args, listener);
	}
}
