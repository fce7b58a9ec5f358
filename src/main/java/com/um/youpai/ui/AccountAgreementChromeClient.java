/*
 * Dismisses the agreement screen's progress dialog once the WebView reports full page load, then
 * passes the progress on to the base WebChromeClient.
 */
package com.um.youpai.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AccountAgreementChromeClient extends WebChromeClient {
    final AccountAgreementUI ui;

    AccountAgreementChromeClient(AccountAgreementUI ui) {
        this.ui = ui;
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        // Values below 100 leave the dialog showing, and no dismissal is tried while
        // progressDialog is null.
        if (progress == 100 && ui.progressDialog != null) {
            ui.progressDialog.dismiss();
        }
        super.onProgressChanged(view, progress);
    }
}
