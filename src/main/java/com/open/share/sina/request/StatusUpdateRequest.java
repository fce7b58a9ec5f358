/*
 * Posts a plain text status, optionally with a location, and maps the JSON reply to a
 * ShareResponse. buildRequest loads the saved token, adds the text and coordinates to params2 and
 * encodes them into body for the base class to POST. handleResponse then parses the returned
 * stream and stores the outcome in result.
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

public class StatusUpdateRequest extends SinaBaseRequest {
	private Bundle args;

	public StatusUpdateRequest(Bundle args, ShareCallback callback) {
		this.args = args;
		this.callback = callback;
	}

	@Override
	public void buildRequest() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/statuses/update.json";
		SinaTokenBean spbean = new SinaTokenBean();
		TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), spbean);
		params2.add(new BasicNameValuePair("access_token", spbean.access_token));
		// Text and coordinates come straight from the Bundle without encoding, and a missing key
		// puts a null value into its pair.
		params2.add(new BasicNameValuePair("status", args.getString("bundle_key_text")));
		params2.add(new BasicNameValuePair("lat", args.getString("bundle_key_latitude")));
		params2.add(new BasicNameValuePair("long", args.getString("bundle_key_longitude")));
		body = HttpRequests.buildBody(headers, params2, null);
	}

	@Override
	public void handleResponse() {
		String content=StreamUtil.readString(response);
		LogUtil.log("StatusUpdateMsg handleData():", "---" + content);
		if (!TextUtils.isEmpty(content)) {
			ShareResponse mErr=new ShareResponse();
			try {
				JSONObject jo = new JSONObject(content);
				if (jo != null){
					// code stays 0 when the response has no error_code. Unlike the upload requests,
					// "repeat" errors get no separate code here.
					mErr.code = jo.optInt("error_code", 0);
					if (mErr.code != 0) {
						mErr.errorCode = jo.optInt("error_code", -1);
						mErr.errorMessage = jo.optString("error", "");
					}
					// result is set only inside the parsed branch, so empty content or a
					// JSONException leaves it as it was.
					result = mErr;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
