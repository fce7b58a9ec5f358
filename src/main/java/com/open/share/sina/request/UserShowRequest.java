/*
 * A Sina GET on users/show for the uid saved with the token: buildRequest adds the stored
 * access_token and uid to the inherited query params, and handleResponse maps screen_name and
 * avatar_large into a SinaUser.
 */
package com.open.share.sina.request;

import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.sina.SinaTokenBean;
import com.open.share.sina.SinaUser;
import com.open.share.util.StreamUtil;
import com.open.share.util.TokenStore;
import com.um.youpai.App;
import com.um.youpai.net.HttpMethod;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Reads the signed-in user's own profile (users/show) into a SinaUser.
 */
public class UserShowRequest extends SinaBaseRequest {

	public UserShowRequest(ShareCallback callback) {
		this.callback = callback;
	}

	@Override
	public void buildRequest() {
		method = HttpMethod.GET;
		url = "https://api.weibo.com/2/users/show.json";
		SinaTokenBean spbean = new SinaTokenBean();
		// Loads the token with App.getInstance() as the context, not AppContext.
		TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), spbean);
		params.add(new BasicNameValuePair("access_token", spbean.access_token));
		params.add(new BasicNameValuePair("uid", spbean.uid));
	}

	@Override
	public void handleResponse() {
		try {
			JSONObject jo = new JSONObject(StreamUtil.readString(response));
			// An error reply, marked by error_code, leaves result unset, as does text that is not
			// JSON.
			if (!jo.has("error_code")) {
				SinaUser user = new SinaUser();
				// Missing fields become empty strings.
				user.name = jo.optString("screen_name", "");
				user.head = jo.optString("avatar_large", "");
				result = user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
