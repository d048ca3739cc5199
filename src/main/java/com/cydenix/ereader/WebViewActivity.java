/*
 * Opens a web page in a WebView, either a dictionary lookup built from the "dict" extra or a full
 * URL given in the "web" extra. onCreate picks the URL, sets up the WebView with a client that
 * updates the in-page back icon and cancels loads that hit SSL errors, loads the page, and wires
 * the close, reload and in-page back buttons. Whether the in-page back button shows depends on the
 * "enable_webview_back" entry in FBReaderIntents.extraOpts.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.cydenix.ereader.libs.FBReaderIntents;

public class WebViewActivity extends Activity {
    public static final String DICTKEY = "dict";
    public static final String WEBKEY = "web";

    ImageButton dict_goback;
    ImageButton dict_refresh;
    ImageButton dict_setting_back;
    WebView dict_webview;
    /**
     * Starts empty. A non-empty "dict" extra fills it first, and the "web" extra is read only if
     * it is still empty.
     */
    String intentStr = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_layout);
        EPUBReader.context.setScreenBrightness(getWindow(), EPUBReader.context.getScreenBrightness());

        dict_setting_back = (ImageButton) findViewById(R.id.dict_setting_back);
        dict_refresh = (ImageButton) findViewById(R.id.dict_refresh);
        dict_goback = (ImageButton) findViewById(R.id.dict_goback);
        dict_webview = (WebView) findViewById(R.id.dict_webview);
        // Any exception while reading the "dict" extra is dropped and intentStr stays empty, so
        // the "web" extra is used instead. A "dict" value of "hello" becomes the fixed dictionary
        // site URL followed by "hello".
        try {
            String intentDict = getIntent().getExtras().getString(DICTKEY);
            if (!TextUtils.isEmpty(intentDict)) {
                intentStr = "https://www.iciba.com/" + intentDict;
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(intentStr)) {
            intentStr = getIntent().getExtras().getString(WEBKEY);
        }
        // JavaScript is on and file URLs cannot read other files or origins. Of the two
        // setAllowFileAccess calls, the later one with true is the one in effect.
        dict_webview.getSettings().setJavaScriptEnabled(true);
        dict_webview.getSettings().setAllowFileAccessFromFileURLs(false);
        dict_webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        dict_webview.getSettings().setAllowFileAccess(false);
        dict_webview.getSettings().setAllowFileAccess(true);
        // Together these make the WebView lay a page out at its viewport width and start zoomed
        // out to fit the screen.
        dict_webview.getSettings().setLoadWithOverviewMode(true);
        dict_webview.getSettings().setUseWideViewPort(true);
        dict_webview.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (webView.canGoBack()) {
                    WebViewActivity.this.dict_goback.setImageResource(R.drawable.back_press);
                } else {
                    WebViewActivity.this.dict_goback.setImageResource(R.drawable.back);
                }
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                new AlertDialog.Builder(WebViewActivity.this);
                int sslerrorcode = sslError.getPrimaryError();
                String message = "SSL Certificate error.";
                // Codes 0 to 3 are SslError's not-yet-valid, expired, ID-mismatch and untrusted
                // errors. Any other code keeps the generic message.
                switch (sslerrorcode) {
                    case 0:
                        message = webView.getResources().getString(R.string.ssl_notyetvaild);
                        break;
                    case 1:
                        message = webView.getResources().getString(R.string.ssl_expired);
                        break;
                    case 2:
                        message = webView.getResources().getString(R.string.ssl_idmismatch);
                        break;
                    case 3:
                        message = webView.getResources().getString(R.string.ssl_untrusted);
                        break;
                }
                Log.d("debug_pmt", "onReceivedSslError: " + (message + webView.getResources().getString(R.string.ssl_continue_anyway)));
                // The message is only logged and no dialog is shown. cancel() stops the load
                // instead of proceeding past the certificate error.
                sslErrorHandler.cancel();
            }
        });
        dict_webview.loadUrl(intentStr);
        dict_setting_back.setOnClickListener(new android.view.View.OnClickListener() { 
            @Override 
            public void onClick(View v) {
                Anim_Intent.back(v.getContext());
            }
        });
        dict_refresh.setOnClickListener(new android.view.View.OnClickListener() { 
            @Override 
            public void onClick(View v) {
                WebViewActivity.this.dict_webview.reload();
            }
        });
        dict_goback.setOnClickListener(new android.view.View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (WebViewActivity.this.dict_webview.canGoBack()) {
                    WebViewActivity.this.dict_webview.goBack();
                }
            }
        });
        // The in-page back button is shown only when the option equals "YES". Otherwise it is
        // GONE.
        if (FBReaderIntents.extraOpts.get("enable_webview_back").equals("YES")) {
            dict_goback.setVisibility(View.VISIBLE);
        } else {
            dict_goback.setVisibility(View.GONE);
        }
    }


   @Override
   public void onBackPressed() {
       Anim_Intent.back(this);
    }
}
