/*
 * Requests one page of a user's followed accounts as a GET. Its query pairs go into the inherited
 * params list, not params2, which the base class clears.
 */
package com.open.share.sina.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.sina.SinaTokenBean;
import com.open.share.util.StreamUtil;
import com.open.share.util.TokenStore;
import com.um.youpai.App;
import com.um.youpai.net.HttpMethod;
import com.um.youpai.util.LogUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * Builds a paged friends-list GET; handleResponse keeps the raw response text rather than a
 * parsed result.
 */
public class FriendsListRequest extends SinaBaseRequest {
	private Bundle args;

	public FriendsListRequest(Bundle args, ShareCallback callback) {
		this.args = args;
		this.callback = callback;
	}

	@Override
	public void buildRequest() {
		method = HttpMethod.GET;
		url = "https://api.weibo.com/2/friendships/friends.json";
		SinaTokenBean spbean = new SinaTokenBean();
		TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), spbean);
		// Bundle.getInt gives 0 for a missing key, so absent paging values send count 0 and cursor
		// 0.
		int pageIndex = args.getInt("bundle_key_pageIndex");
		int perPageSize = args.getInt("bundle_key_perPageSize");
		String uid = args.getString("bundle_key_uid");
		if (TextUtils.isEmpty(uid))
			uid = spbean.uid;
		params.add(new BasicNameValuePair("access_token", spbean.access_token));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("count", perPageSize + ""));
		// The cursor is an item offset, not a page number: page 2 with 20 per page sends cursor
		// 40.
		params.add(new BasicNameValuePair("cursor", (pageIndex * perPageSize) + ""));
	}
	
	@Override
	public void handleResponse() {
		String content=StreamUtil.readString(response);
		result=content;
		LogUtil.log("S_Friends handleData():", "---" + content);
	}
}
