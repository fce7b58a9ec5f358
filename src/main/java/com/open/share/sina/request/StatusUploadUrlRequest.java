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

/**
 * Posts text with an image given by URL. No file goes to the body builder, so only params2 are
 * encoded.
 */
public class StatusUploadUrlRequest extends SinaBaseRequest {
	private Bundle args;

	public StatusUploadUrlRequest(Bundle args, RequestListener listener) {
		this.args = args;
		this.listener = listener;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/statuses/upload_url_text.json";
		SinaTokenBean spbean = new SinaTokenBean();
		SharedPrefs.loadFields(App.getInstance(), ShareConfig.getInstance().getPrefsName(1), spbean);
		params2.add(new BasicNameValuePair("access_token", spbean.access_token));
		// The status text is passed unencoded, unlike the local-image upload.
		params2.add(new BasicNameValuePair("status", args.getString("bundle_key_text")));
		params2.add(new BasicNameValuePair("url", args.getString("bundle_key_picurl")));
		params2.add(new BasicNameValuePair("lat", "0.0"));
		params2.add(new BasicNameValuePair("long", "0.0"));
		body = SinaUploadUtil.buildBody(headers, params2, null);
	}

	@Override
	public void parse() {
		String content=ResponseReader.readString(entity);
		Logger.log("StatusUploadUrlMsg handleData():", "---" + content);
		if (!TextUtils.isEmpty(content)) {
			OpenResponse mErr=new OpenResponse();
			try {
				JSONObject jo = new JSONObject(content);
				if (jo != null){
					// An absent error_code reads as 0 and means success. Otherwise errcode and
					// errmsg copy the service's error fields.
					mErr.ret = jo.optInt("error_code", 0);
					if (mErr.ret != 0) {
						mErr.errcode = jo.optInt("error_code", -1);
						mErr.errmsg = jo.optString("error", "");
						// repeated content is reported as its own result code
						if(!TextUtils.isEmpty(mErr.errmsg) && mErr.errmsg.indexOf("repeat") != -1)
							mErr.ret = 2;
					}
					tag = mErr;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
