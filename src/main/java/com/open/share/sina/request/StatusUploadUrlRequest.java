/*
 * Posts a status that points at an already hosted picture by its URL and maps the JSON reply to a
 * ShareResponse. buildRequest loads the saved token, adds the text, the picture URL and fixed zero
 * coordinates to params2, and encodes them with no file. The base class POSTs the body, and
 * handleResponse parses the reply into result.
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

public class StatusUploadUrlRequest extends SinaBaseRequest {
	private Bundle args;

	public StatusUploadUrlRequest(Bundle args, ShareCallback callback) {
		this.args = args;
		this.callback = callback;
	}

	@Override
	public void buildRequest() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/statuses/upload_url_text.json";
		SinaTokenBean spbean = new SinaTokenBean();
		TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), spbean);
		params2.add(new BasicNameValuePair("access_token", spbean.access_token));
		params2.add(new BasicNameValuePair("status", args.getString("bundle_key_text")));
		// The picture is sent as a URL string, not uploaded, so buildBody below gets a null path.
		params2.add(new BasicNameValuePair("url", args.getString("bundle_key_picurl")));
		// Coordinates are always sent as 0.0 rather than read from the Bundle.
		params2.add(new BasicNameValuePair("lat", "0.0"));
		params2.add(new BasicNameValuePair("long", "0.0"));
		body = HttpRequests.buildBody(headers, params2, null);
	}

	@Override
	public void handleResponse() {
		String content=StreamUtil.readString(response);
		LogUtil.log("StatusUploadUrlMsg handleData():", "---" + content);
		if (!TextUtils.isEmpty(content)) {
			ShareResponse mErr=new ShareResponse();
			try {
				JSONObject jo = new JSONObject(content);
				if (jo != null){
					// An absent error_code reads as 0 and means success. Otherwise errorCode and
					// errorMessage copy the service's error fields.
					mErr.code = jo.optInt("error_code", 0);
					if (mErr.code != 0) {
						mErr.errorCode = jo.optInt("error_code", -1);
						mErr.errorMessage = jo.optString("error", "");
						// repeated content is reported as its own result code
						if(!TextUtils.isEmpty(mErr.errorMessage) && mErr.errorMessage.indexOf("repeat") != -1)
							mErr.code = 2;
					}
					result = mErr;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
