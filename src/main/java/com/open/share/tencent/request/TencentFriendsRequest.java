/*
 * Requests one page of the accounts the user follows as an OAuth 2 GET and keeps the raw reply
 * text. buildRequest fills the inherited method, url and params from the page settings in the
 * bundle and from the token stored under token key 2. handleResponse turns the inherited response
 * into the result string.
 */
package com.open.share.tencent.request;

import android.os.Bundle;

import com.open.share.AppContext;
import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.DeviceUtil;
import com.open.share.util.StreamUtil;
import com.open.share.util.TokenStore;
import com.um.youpai.net.HttpMethod;

import org.apache.http.message.BasicNameValuePair;

/**
 * One page of the accounts the user follows (api/friends/idollist); the result is the raw
 * response text.
 */
public class TencentFriendsRequest extends TencentRequest {

    private Bundle extras;

    public TencentFriendsRequest(Bundle bundle, ShareCallback cb) {
        extras = bundle;
        callback = cb;
    }

    @Override
    public void buildRequest() {
        method = HttpMethod.GET;
        url = "https://open.t.qq.com/api/friends/idollist";
        TenTokenBean token = new TenTokenBean();
        // Fields with no stored entry keep the bean's defaults, so a missing token sends a null
        // access_token and openid.
        TokenStore.load(AppContext.getContext(), ShareManager.getInstance().getTokenKey(2), token);
        // Bundle.getInt gives 0 when the key is absent, which sends reqnum 0 and startindex 0.
        int perPageSize = extras.getInt("bundle_key_perPageSize");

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
        params.add(new BasicNameValuePair("reqnum", perPageSize + ""));
        // Pages start at 0: with pageIndex 2 and perPageSize 20, startindex is 40.
        params.add(new BasicNameValuePair("startindex",
                extras.getInt("bundle_key_pageIndex") * perPageSize + ""));
    }

    @Override
    public void handleResponse() {
        // This is null when there is no entity or it cannot be read.
        result = StreamUtil.readString(response);
    }
}
