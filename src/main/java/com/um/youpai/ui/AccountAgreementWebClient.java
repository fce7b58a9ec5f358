/*
 * Keeps link navigation inside the WebView by loading every requested URL in the same view.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AccountAgreementWebClient extends WebViewClient {
    final Activity activity;

    AccountAgreementWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView this client handled the URL, so it is not opened
        // elsewhere.
        return true;
    }
}
