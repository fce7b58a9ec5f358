/*
 * Builds a Tencent Weibo post from a local picture path on top of StatusUploadUrlRequest, keeping
 * its response handling and replacing only the request. The stored Tencent token (key 2), app key,
 * client IP, content and coordinates go into the inherited requestParams, which buildBody joins
 * with the picture, if any.
 */
package com.open.share.tencent.request;

import android.os.Bundle;

import com.open.share.AppContext;
import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.DeviceUtil;
import com.open.share.util.HttpRequests;
import com.open.share.util.TokenStore;
import com.um.youpai.net.HttpMethod;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a status with a local picture (api/t/add_pic), or text only (api/t/add) without one; the
 * reply is read as add_pic_url's.
 */
public class StatusUploadRequest extends StatusUploadUrlRequest {

    /**
     * Kept here so buildRequest can read bundle_key_imgpath and the text from the same bundle
     * given to the parent.
     */
    private Bundle extras;

    public StatusUploadRequest(Bundle bundle, ShareCallback cb) {
        super(bundle, cb);
        extras = bundle;
    }

    @Override
    public void buildRequest() {
        method = HttpMethod.POST;
        String imgPath = extras.getString("bundle_key_imgpath");
        // No picture path selects the text-only endpoint, and buildBody then gets null for the
        // file.
        url = imgPath == null ? "https://open.t.qq.com/api/t/add" : "https://open.t.qq.com/api/t/add_pic";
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
        requestParams.add(new BasicNameValuePair("jing",
                extras.getString("bundle_key_longitude", "0.0")));
        requestParams.add(new BasicNameValuePair("wei",
                extras.getString("bundle_key_latitude", "0.0")));
        // Headers and params both go to buildBody, which makes the body from the params and the
        // optional picture.
        body = HttpRequests.buildBody(headers, requestParams, imgPath);
    }
}
