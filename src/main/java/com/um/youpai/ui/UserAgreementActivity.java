/*
 * Shows a web page whose address arrives in the launching intent's "extra_uri" extra, inside a
 * window with no title bar. onCreate sets the layout, reads the address, then initWebView
 * configures the WebView, shows a spinner dialog, attaches the client objects and starts loading.
 * The back key walks back through the page history before the default handling applies, and finish
 * dismisses the spinner if it is still up.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.um.youpai.R;

public class UserAgreementActivity extends Activity
{   
    private WebView webView;
    ProgressDialog progressDialog;
    private String uri;
    
    /**
     * uri stays null when the intent carries no such extra.
     */
    private void readIntentUri(){
        uri = this.getIntent().getStringExtra("extra_uri");
    }
    

    private void initWebView()
    {
    	webView = (WebView) this.findViewById(R.id.useragreement);
    	webView.setHorizontalScrollBarEnabled(true);
    	webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true); 
        // 设置可以支持缩放 
        webView.getSettings().setSupportZoom(true); 
        // 设置出现缩放工具 
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The spinner is shown before loading starts, and this method never dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.register_useragreement_dataloading));
        progressDialog.show();        
        webView.setWebViewClient(new AccountAgreementWebClient(this));
        webView.setWebChromeClient(new AgreementChromeClient(this));
        webView.loadUrl(uri);
        
        Button back = (Button)findViewById(R.id.topBackBtn);
    	back.setOnClickListener(new AccountAgreementClickListener(this));
    }
    
    @Override
    public void finish()
    {
        // The dialog is dismissed before super.finish so it does not outlive the activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_useragreement);
        
        // Must run before initWebView, because loadUrl there uses uri.
        readIntentUri();
        initWebView();
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = false;
        // The back key goes back in the page history while there is one. Any other key, or back on
        // the first page, gets the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            consumed = true;
        }
        else 
        {
            consumed = super.onKeyDown(keyCode, event);
        }
    
        return consumed;
    }
  
}
