/*
 * Fetches the current user's profile with a GET and stores it as a TencentUser in result.
 * buildRequest adds the saved token's auth fields to params. handleResponse reads data.name and
 * data.head from the JSON reply.
 */
package com.open.share.tencent.request;

import android.util.Log;

import com.open.share.AppContext;
import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.tencent.TenTokenBean;
import com.open.share.tencent.TencentUser;
import com.open.share.util.DeviceUtil;
import com.open.share.util.StreamUtil;
import com.open.share.util.TokenStore;
import com.um.youpai.net.HttpMethod;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Reads the logged-in user's own profile (api/user/info).
 */
public class UserInfoRequest extends TencentRequest {

    public UserInfoRequest(ShareCallback cb) {
        callback = cb;
    }

    @Override
    public void buildRequest() {
        method = HttpMethod.GET;
        url = "https://open.t.qq.com/api/user/info";
        TenTokenBean token = new TenTokenBean();
        // TokenStore.load fills the fresh bean in place, and its access_token and openid are then
        // sent.
        TokenStore.load(AppContext.getContext(), ShareManager.getInstance().getTokenKey(2), token);

        // These pairs go into params, and no body is built, unlike the POST requests in this
        // package.
        params.add(new BasicNameValuePair("oauth_consumer_key",
                "YOUR_APP_KEY"));
        params.add(new BasicNameValuePair("access_token",
                token.access_token));
        params.add(new BasicNameValuePair("openid", token.openid));
        params.add(new BasicNameValuePair("clientip",
                DeviceUtil.getLocalIp()));
        params.add(new BasicNameValuePair("oauth_version",
                "2.a"));
        params.add(new BasicNameValuePair("scope",
                "all"));
        params.add(new BasicNameValuePair("format",
                "json"));
    }

    @Override
    public void handleResponse() {
        String data = StreamUtil.readString(response);
        Log.v("T_UserInfoMsg handleData():", "---" + data);
        JSONObject obj = null;
        try {
            // An empty or non-JSON reply, or one without a data object, throws into the catch,
            // which only prints the trace; result is then not assigned.
            obj = new JSONObject(data);
            if (obj != null) {
                TencentUser result = new TencentUser();
                // A data object without name gives an empty string rather than an error.
                result.name = obj.getJSONObject("data").optString("name", "");
                // "/100" is appended to a non-empty head, so a head of "abc" gives "abc/100" and a
                // missing head stays empty.
                String head = obj.getJSONObject("data").optString("head", "");
                result.head = head.length() > 0 ? head + "/100" : "";
                this.result = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
