package com.open.share.sina.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.ShareConfig;
import com.open.share.base.RequestListener;
import com.open.share.sina.SinaTokenBean;
import com.open.share.sina.SinaUploadUtil;
import com.open.share.task.HttpMethod;
import com.open.share.task.OpenResponse;
import com.open.share.util.Logger;
import com.open.share.util.ResponseReader;
import com.open.share.util.SharedPrefs;
import com.um.youpai.App;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusUpdateRequest extends SinaBaseRequest {
	private Bundle args;

	public StatusUpdateRequest(Bundle args, RequestListener listener) {
		this.args = args;
		this.listener = listener;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/statuses/update.json";
		SinaTokenBean spbean = new SinaTokenBean();
		SharedPrefs.loadFields(App.getInstance(), ShareConfig.getInstance().getPrefsName(1), spbean);
		params2.add(new BasicNameValuePair("access_token", spbean.access_token));
		// Text, latitude and longitude are taken from the Bundle unchanged. A missing key yields
		// null.
		params2.add(new BasicNameValuePair("status", args.getString("bundle_key_text")));
		params2.add(new BasicNameValuePair("lat", args.getString("bundle_key_latitude")));
		params2.add(new BasicNameValuePair("long", args.getString("bundle_key_longitude")));
		body = SinaUploadUtil.buildBody(headers, params2, null);
	}

	@Override
	public void parse() {
		String content=ResponseReader.readString(entity);
		Logger.log("StatusUpdateMsg handleData():", "---" + content);
		if (!TextUtils.isEmpty(content)) {
			OpenResponse mErr=new OpenResponse();
			try {
				JSONObject jo = new JSONObject(content);
				if (jo != null){
					// ret stays 0 when the response has no error_code. Unlike the upload requests,
					// "repeat" errors get no separate code here.
					mErr.ret = jo.optInt("error_code", 0);
					if (mErr.ret != 0) {
						mErr.errcode = jo.optInt("error_code", -1);
						mErr.errmsg = jo.optString("error", "");
					}
					tag = mErr;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
