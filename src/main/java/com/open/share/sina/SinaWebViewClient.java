/*
 * Watches the Sina authorize page and, on the redirect, ends AuthorizeActivity with the parsed
 * parameters as its result instead of storing anything itself.
 */
package com.open.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.open.share.AuthorizeActivity;

/**
 * Hands the granted token back as the activity result, for SinaShareHelper.handleResult.
 */
public class SinaWebViewClient extends WebViewClient {

    private final AuthorizeActivity activity;

    public SinaWebViewClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Bundle values = activity.parseRedirect(url);
        if (values == null) {
            // Any URL that is not the redirect loads in the WebView as usual.
            return false;
        }
        if (values.containsKey("access_token")) {
            // Every parsed parameter, such as access_token, uid and expires_in, becomes an extra.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtras(values));
        }
        // Without a token no result is set, so the caller sees RESULT_CANCELED and handleResult
        // stores nothing.
        activity.finish();
        return true;
    }
}
