package com.open.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.open.share.util.HttpRequests;
import com.open.share.util.TokenStore;

/**
 * Shows a platform's authorize page (extra_open_oauthUrl); the platform's client from
 * AuthClientFactory (extra_open_dest) picks the token off the redirect to REDIRECT_URI.
 */
public class AuthorizeActivity extends Activity {

    public static final String REDIRECT_URI = "http://www.app.example/product/detail/id/28";

    private int dest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dest = getIntent().getIntExtra("extra_open_dest", 0);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(AuthClientFactory.createAuthClient(dest, this));
        setContentView(webView);
        webView.loadUrl(HttpRequests.resolve(getIntent().getStringExtra("extra_open_oauthUrl")));
    }

    /**
     * The parameters in the fragment (or else the query) of a redirect to REDIRECT_URI; null for
     * any other URL.
     */
    public Bundle parseRedirect(String url) {
        if (!url.startsWith(REDIRECT_URI)) {
            return null;
        }
        Bundle values = new Bundle();
        int start = url.indexOf('#') != -1 ? url.indexOf('#') : url.indexOf('?');
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (start != -1 && eq > 0) {
                values.putString(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return values;
    }

    /**
     * expires_in (seconds from now) as an absolute time in milliseconds.
     */
    public static long expiresAt(Bundle values) {
        String expiresIn = values.getString("expires_in");
        return System.currentTimeMillis() + (expiresIn == null ? 0 : Long.parseLong(expiresIn) * 1000);
    }

    /**
     * Stores the token under the platform's key and broadcasts "com.open.share"; a null token
     * (authorization refused) only closes the page.
     */
    public void finishAuthorized(Object token) {
        if (token != null) {
            TokenStore.save(this, ShareManager.getInstance().getTokenKey(dest), token);
            Intent intent = new Intent("com.open.share");
            intent.putExtra("bundle_key_open", dest);
            sendBroadcast(intent);
        }
        finish();
    }
}
