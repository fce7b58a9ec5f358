/*
 * Builds a POST that follows another account and reads the JSON reply into a ShareResponse.
 * buildRequest loads the saved token, adds the auth fields and the target name to requestParams,
 * and encodes them into body. The shared retry loop in TencentRequest then fills response, and
 * handleResponse parses it. buildRequest must run before the send, and handleResponse only after
 * it.
 */
package com.open.share.tencent.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.AppContext;
import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.task.ShareResponse;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.DeviceUtil;
import com.open.share.util.HttpRequests;
import com.open.share.util.StreamUtil;
import com.open.share.util.TokenStore;
import com.um.youpai.net.HttpMethod;
import com.um.youpai.util.LogUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows a Tencent Weibo account (api/friends/add).
 */
public class FriendAddRequest extends TencentRequest {

    /**
     * Only the bundle_key_uid string is read from it, so the bundle must be non-null by the time
     * buildRequest runs.
     */
    private Bundle extras;

    public FriendAddRequest(Bundle bundle, ShareCallback cb) {
        extras = bundle;
        callback = cb;
    }

    @Override
    public void buildRequest() {
        method = HttpMethod.POST;
        url = "https://open.t.qq.com/api/friends/add";

        // TokenStore.load fills this fresh bean in place, and its access_token and openid then go
        // into the parameters.
        TenTokenBean token = new TenTokenBean();
        TokenStore.load(AppContext.getContext(), ShareManager.getInstance().getTokenKey(2), token);

        String pId = extras.getString("bundle_key_uid");
        // Falls back to a default account when no name was passed
        String id = TextUtils.isEmpty(pId) ? "example_account" : pId;
        requestParams.add(new BasicNameValuePair("oauth_consumer_key",
                "YOUR_APP_KEY"));
        requestParams.add(new BasicNameValuePair("access_token",
                token.access_token));
        requestParams.add(new BasicNameValuePair("openid", token.openid));
        requestParams.add(new BasicNameValuePair("clientip",
                DeviceUtil.getLocalIp()));
        requestParams.add(new BasicNameValuePair("oauth_version",
                "2.a"));
        requestParams.add(new BasicNameValuePair("scope",
                "all"));
        requestParams.add(new BasicNameValuePair("format",
                "json"));
        requestParams.add(new BasicNameValuePair("name", id));
        // The parameters and headers are encoded into body here, so any pair added after this line
        // would not be sent.
        body = HttpRequests.buildBody(headers, requestParams, null);
    }

    @Override
    public void handleResponse() {
        String data = StreamUtil.readString(response);
        LogUtil.log("T_FriendShipCreateMsg handleData():", "---" + data);
        if (!TextUtils.isEmpty(data)) {
            ShareResponse result = new ShareResponse();
            JSONObject obj = null;
            try {
                obj = new JSONObject(data);
                if (obj != null) {
                    // A missing ret reads as 1, so a reply without it counts as a failure. For
                    // example, {"ret":4,"error_code":12} gives code 4, errorCode 12 and
                    // errorMessage "".
                    result.code = obj.optInt("ret", 1);
                    if (result.code != 0) {
                        result.errorCode = obj.optInt("error_code", -1);
                        result.errorMessage = obj.optString("error", "");
                    }
                }
                // this.result is assigned only when the reply text is non-empty and parses as
                // JSON; a parse error is only printed.
                this.result = result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
