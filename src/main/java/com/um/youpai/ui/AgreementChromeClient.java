/*
 * Closes the agreement screen's progress dialog once the page reports 100 percent loaded. The null
 * check covers a screen with no dialog, and the base class still gets every progress update.
 */
package com.um.youpai.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AgreementChromeClient extends WebChromeClient {
    final UserAgreementActivity activity;

    AgreementChromeClient(UserAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress == 100 && activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        super.onProgressChanged(view, progress);
    }
}
