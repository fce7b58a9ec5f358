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

public class FriendCreateRequest extends SinaBaseRequest {
	private Bundle args;

	public FriendCreateRequest(Bundle args, RequestListener listener) {
		this.args = args;
		this.listener = listener;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/friendships/create.json";
		SinaTokenBean spbean = new SinaTokenBean();
		SharedPrefs.loadFields(App.getInstance(), ShareConfig.getInstance().getPrefsName(1), spbean);
		// With no uid in the Bundle, the fixed uid below is followed instead of failing.
		String uid = args.getString("bundle_key_uid");
		if (TextUtils.isEmpty(uid))
			uid = "1234567890";
		params2.add(new BasicNameValuePair("access_token", spbean.access_token));
		params2.add(new BasicNameValuePair("uid", uid));
		body = SinaUploadUtil.buildBody(headers, params2, null);
	}

	@Override
	public void parse() {
		String content=ResponseReader.readString(entity);
		Logger.log("S_FriendShipCreate handleData():", "---" + content);
		if (!TextUtils.isEmpty(content)) {
			OpenResponse mErr=new OpenResponse();
			try {
				JSONObject jo = new JSONObject(content);
				if (jo != null){
					// A missing error_code gives ret 0 (success). Only failures fill errcode and
					// errmsg.
					mErr.ret = jo.optInt("error_code", 0);
					if (mErr.ret != 0) {
						mErr.errcode = jo.optInt("error_code", -1);
						mErr.errmsg = jo.optString("error", "");
					}
				}
				// Set only after the JSON parses. Empty content or a parse error leaves tag
				// untouched.
				tag = mErr;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
