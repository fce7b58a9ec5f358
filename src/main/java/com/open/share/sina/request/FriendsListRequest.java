package com.open.share.sina.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.ShareConfig;
import com.open.share.base.RequestListener;
import com.open.share.sina.SinaTokenBean;
import com.open.share.task.HttpMethod;
import com.open.share.util.Logger;
import com.open.share.util.ResponseReader;
import com.open.share.util.SharedPrefs;
import com.um.youpai.App;

import org.apache.http.message.BasicNameValuePair;

/**
 * Builds a paged friends-list GET; parse keeps the raw response text rather than a parsed result.
 */
public class FriendsListRequest extends SinaBaseRequest {
	private Bundle args;

	public FriendsListRequest(Bundle args, RequestListener listener) {
		this.args = args;
		this.listener = listener;
	}

	@Override
	public void prepare() {
		method = HttpMethod.GET;
		url = "https://api.weibo.com/2/friendships/friends.json";
		SinaTokenBean spbean = new SinaTokenBean();
		SharedPrefs.loadFields(App.getInstance(), ShareConfig.getInstance().getPrefsName(1), spbean);
		int pageIndex = args.getInt("bundle_key_pageIndex");
		int perPageSize = args.getInt("bundle_key_perPageSize");
		String uid = args.getString("bundle_key_uid");
		// A missing or empty uid falls back to the uid stored with the saved token, so the default
		// lists the signed-in user's own friends.
		if (TextUtils.isEmpty(uid))
			uid = spbean.uid;
		params.add(new BasicNameValuePair("access_token", spbean.access_token));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("count", perPageSize + ""));
		// Missing page keys read as 0. The cursor is an item offset, not a page number: pageIndex
		// 2 with perPageSize 20 gives count=20, cursor=40.
		params.add(new BasicNameValuePair("cursor", (pageIndex * perPageSize) + ""));
	}
	
	@Override
	public void parse() {
		String content=ResponseReader.readString(entity);
		tag=content;
		Logger.log("S_Friends handleData():", "---" + content);
	}
}
