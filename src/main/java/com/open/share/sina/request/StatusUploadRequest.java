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

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts text plus a local image. The image path goes to the body builder along with params2.
 */
public class StatusUploadRequest extends SinaBaseRequest {
	private Bundle args;

	public StatusUploadRequest(Bundle args, RequestListener listener) {
		this.args = args;
		this.listener = listener;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/statuses/upload.json";
		SinaTokenBean spbean = new SinaTokenBean();
		SharedPrefs.loadFields(App.getInstance(), ShareConfig.getInstance().getPrefsName(1), spbean);
		params2.add(new BasicNameValuePair("access_token", spbean.access_token));
		// Only this request URL-encodes the status before building the body. The other status
		// requests pass the text as is.
		params2.add(new BasicNameValuePair("status", URLEncoder.encode(args.getString("bundle_key_text"))));
		// Location is always sent as 0.0/0.0 here, whatever the Bundle holds.
		params2.add(new BasicNameValuePair("lat", "0.0"));
		params2.add(new BasicNameValuePair("long", "0.0"));
		body = SinaUploadUtil.buildBody(headers, params2, args.getString("bundle_key_imgpath"));
	}

	@Override
	public void parse() {
		String content=ResponseReader.readString(entity);
		Logger.log("StatusUploadMsg handleData():", "---" + content);
		if (!TextUtils.isEmpty(content)) {
			OpenResponse mErr=new OpenResponse();
			try {
				JSONObject jo = new JSONObject(content);
				if (jo != null){
					// A missing error_code counts as success (ret 0). On success, original_pic,
					// when present, is handed back in backObj.
					mErr.ret = jo.optInt("error_code", 0);
					if (mErr.ret == 0) {
						if (jo.has("original_pic")) {
							mErr.backObj = jo.optString("original_pic");
							Logger.log("sina original_pic:", "" + mErr.backObj.toString());
						}
					} else {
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
