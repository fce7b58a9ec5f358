/*
 * Picks the token and openid off the Tencent redirect and hands them to finishAuthorized; other
 * URLs load as usual.
 */
package com.open.share.tencent;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.open.share.AuthorizeActivity;

public class TencentWebViewClient extends WebViewClient {

    private final AuthorizeActivity activity;

    public TencentWebViewClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Bundle values = activity.parseRedirect(url);
        if (values == null) {
            return false;
        }
        TenTokenBean token = new TenTokenBean();
        token.access_token = values.getString("access_token");
        // openid is kept because the Tencent calls send it next to the token.
        token.openid = values.getString("openid");
        token.expires_in = AuthorizeActivity.expiresAt(values);
        // A redirect without access_token passes null and only closes the page.
        activity.finishAuthorized(token.access_token == null ? null : token);
        return true;
    }
}
