/*
 * Picks the token off the Renren redirect and hands it to finishAuthorized; other URLs load in the
 * WebView as usual.
 */
package com.open.share.renren;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.open.share.AuthorizeActivity;

public class RenrenWebViewClient extends WebViewClient {

    private final AuthorizeActivity activity;

    public RenrenWebViewClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Bundle values = activity.parseRedirect(url);
        if (values == null) {
            return false;
        }
        RenrenTokenBean token = new RenrenTokenBean();
        token.access_token = values.getString("access_token");
        // Renren's expires_in seconds are stored as an absolute time in session_expires_in, the
        // field RenrenShareImpl checks.
        token.session_expires_in = AuthorizeActivity.expiresAt(values);
        // A redirect without access_token passes null, which only closes the page.
        activity.finishAuthorized(token.access_token == null ? null : token);
        return true;
    }
}
