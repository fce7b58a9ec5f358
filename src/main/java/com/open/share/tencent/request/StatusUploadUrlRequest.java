/*
 * Builds a POST that publishes a text status with a picture given by URL, then reads the JSON
 * reply into a ShareResponse. buildRequest takes the text and picture URL from the bundle, adds
 * them to the saved token's auth fields and fixed values, and encodes everything into body.
 * handleResponse maps ret, errcode and msg, and rewrites repeated-post replies to code 2. On code
 * 3 it clears the stored token and broadcasts action com.open.share so other parts of the app can
 * react.
 */
package com.open.share.tencent.request;

import android.content.Intent;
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
 * Posts a status with a picture given by URL (api/t/add_pic_url).
 */
public class StatusUploadUrlRequest extends TencentRequest {

    /**
     * Should hold bundle_key_text and bundle_key_picurl; a missing key is passed on as a null
     * value.
     */
    private Bundle extras;

    public StatusUploadUrlRequest(Bundle bundle, ShareCallback cb) {
        extras = bundle;
        callback = cb;
    }

    @Override
    public void buildRequest() {
        method = HttpMethod.POST;
        url = "https://open.t.qq.com/api/t/add_pic_url";
        TenTokenBean token = new TenTokenBean();
        TokenStore.load(AppContext.getContext(), ShareManager.getInstance().getTokenKey(2), token);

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
        requestParams.add(new BasicNameValuePair("content",
                extras.getString("bundle_key_text")));
        requestParams.add(new BasicNameValuePair("clientip",
                DeviceUtil.getLocalIp()));
        // jing and wei are always sent as the fixed string 0.0 and are not read from the bundle.
        requestParams.add(new BasicNameValuePair("jing",
                "0.0"));
        requestParams.add(new BasicNameValuePair("wei",
                "0.0"));
        requestParams.add(new BasicNameValuePair("pic_url",
                extras.getString("bundle_key_picurl")));
        requestParams.add(new BasicNameValuePair("syncflag",
                "0"));
        // Encoding happens last, so every pair above ends up in the body.
        body = HttpRequests.buildBody(headers, requestParams, null);
    }

    @Override
    public void handleResponse() {
        String data = StreamUtil.readString(response);
        LogUtil.log("T_StatusUploadUrlMsg handleData():", "---" + data);
        if (!TextUtils.isEmpty(data)) {
            ShareResponse result = new ShareResponse();
            JSONObject obj = null;
            try {
                obj = new JSONObject(data);
                if (obj != null) {
                    // A missing ret reads as 1, so a reply without it is treated as a failure.
                    result.code = obj.optInt("ret", 1);
                    if (result.code != 0) {
                        // This endpoint's error fields are errcode and msg; a missing errcode
                        // gives -1 and a missing msg gives an empty string.
                        result.errorCode = obj.optInt("errcode", -1);
                        result.errorMessage = obj.optString("msg", "");
                        // A repeated post is reported with its own code
                        if (!TextUtils.isEmpty(result.errorMessage) && result.errorMessage.indexOf("repeat") != -1) {
                            // For example, ret 4 with msg "repeat content" ends as code 2, while
                            // errorCode keeps the errcode value.
                            result.code = 2;
                        }
                    }
                    // Code 3: the stored token is dropped and the app is told by broadcast
                    if (result.code == 3) {
                        // This check runs after the repeat rewrite. A ret of 3 whose msg contains
                        // "repeat" becomes 2, so its token is kept.
                        TokenStore.clear(AppContext.getContext(), ShareManager.getInstance().getTokenKey(2));

                        Intent intent = new Intent();
                        intent.setAction("com.open.share");
                        // The extra carries the same 2 that selects the token key when the token
                        // is loaded and cleared.
                        intent.putExtra("bundle_key_open", 2);
                        AppContext.getContext().sendBroadcast(intent);
                    }
                    // this.result is assigned only when the JSON parses; for an empty body or a
                    // parse error it is left unassigned.
                    this.result = result;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
