/*
 * Posts a status together with a local image file and maps the JSON reply to a ShareResponse.
 * buildRequest loads the saved token, puts the encoded text and fixed zero coordinates in params2,
 * and hands the image path to buildBody. Among these requests it is the only one that passes a
 * path. handleResponse parses the reply, returns the image link on success and marks duplicate
 * posts with code 2.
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

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusUploadRequest extends SinaBaseRequest {
	private Bundle args;

	public StatusUploadRequest(Bundle args, ShareCallback callback) {
		this.args = args;
		this.callback = callback;
	}

	@Override
	public void buildRequest() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/statuses/upload.json";
		SinaTokenBean spbean = new SinaTokenBean();
		TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), spbean);
		params2.add(new BasicNameValuePair("access_token", spbean.access_token));
		// The one-argument URLEncoder.encode uses the platform default charset. The text key must
		// be present, since encoding a null string throws.
		params2.add(new BasicNameValuePair("status", URLEncoder.encode(args.getString("bundle_key_text"))));
		params2.add(new BasicNameValuePair("lat", "0.0"));
		params2.add(new BasicNameValuePair("long", "0.0"));
		body = HttpRequests.buildBody(headers, params2, args.getString("bundle_key_imgpath"));
	}

	@Override
	public void handleResponse() {
		String content=StreamUtil.readString(response);
		LogUtil.log("StatusUploadMsg handleData():", "---" + content);
		if (!TextUtils.isEmpty(content)) {
			ShareResponse mErr=new ShareResponse();
			try {
				JSONObject jo = new JSONObject(content);
				if (jo != null){
					// A missing error_code counts as success (code 0). On success, original_pic,
					// when present, is handed back in data.
					mErr.code = jo.optInt("error_code", 0);
					if (mErr.code == 0) {
						if (jo.has("original_pic")) {
							// original_pic is read only when present, so a success reply without
							// it leaves data unset.
							mErr.data = jo.optString("original_pic");
							LogUtil.log("sina original_pic:", "" + mErr.data.toString());
						}
					} else {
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
