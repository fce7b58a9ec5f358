/*
 * Watches the Douban authorize page: URLs other than the redirect load as usual, and the redirect
 * is turned into a DoubanTokenBean and handed to finishAuthorized.
 */
package com.open.share.douban;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.open.share.AuthorizeActivity;

public class DoubanWebViewClient extends WebViewClient {

    private final AuthorizeActivity activity;

    public DoubanWebViewClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Bundle values = activity.parseRedirect(url);
        if (values == null) {
            return false;
        }
        DoubanTokenBean token = new DoubanTokenBean();
        token.access_token = values.getString("access_token");
        token.douban_user_id = values.getString("douban_user_id");
        // expires_in arrives as seconds from now, so "3600" becomes the current time plus
        // 3,600,000 ms.
        token.expires_in = AuthorizeActivity.expiresAt(values);
        // With no access_token (access refused) null is passed, so nothing is stored.
        activity.finishAuthorized(token.access_token == null ? null : token);
        return true;
    }
}
