/*
 * Sends a follow request for one user as a form POST and turns the JSON reply into a
 * ShareResponse. buildRequest loads the saved Sina token, fills the inherited params2 list and
 * encodes it into body. The base performRequest then posts it, and handleResponse reads the
 * returned stream and sets result from the error_code field.
 */
package com.open.share.sina.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.sina.SinaTokenBean;
import com.open.share.task.ShareResponse;
import com.open.share.util.HttpRequests;
import com.open.share.util.StreamUtil;
import com.open.share.util.TokenStore;
import com.um.youpai.App;
import com.um.youpai.net.HttpMethod;
import com.um.youpai.util.LogUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendCreateRequest extends SinaBaseRequest {
	private Bundle args;

	public FriendCreateRequest(Bundle args, ShareCallback callback) {
		this.args = args;
		this.callback = callback;
	}

	@Override
	public void buildRequest() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/friendships/create.json";
		SinaTokenBean spbean = new SinaTokenBean();
		TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), spbean);
		// getString returns null for a missing key, so both an absent uid and an empty one take
		// the fallback below.
		String uid = args.getString("bundle_key_uid");
		if (TextUtils.isEmpty(uid))
			uid = "1234567890";
		params2.add(new BasicNameValuePair("access_token", spbean.access_token));
		params2.add(new BasicNameValuePair("uid", uid));
		// No file path is passed, so the body holds only the two form fields.
		body = HttpRequests.buildBody(headers, params2, null);
	}

	@Override
	public void handleResponse() {
		// The reply is logged before any check, so an empty or unparsable body is still recorded.
		String content=StreamUtil.readString(response);
		LogUtil.log("S_FriendShipCreate handleData():", "---" + content);
		if (!TextUtils.isEmpty(content)) {
			ShareResponse mErr=new ShareResponse();
			try {
				JSONObject jo = new JSONObject(content);
				if (jo != null){
					// A missing error_code gives code 0 (success). Only failures fill errorCode and
					// errorMessage.
					mErr.code = jo.optInt("error_code", 0);
					if (mErr.code != 0) {
						mErr.errorCode = jo.optInt("error_code", -1);
						mErr.errorMessage = jo.optString("error", "");
					}
				}
				// Set only after the JSON parses. Empty content or a parse error leaves result
				// untouched.
				result = mErr;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
