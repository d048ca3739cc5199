/*
 * Payment page: a title bar over a WebView that the presenter controls through web clients, script
 * bridges and URLs. findView builds the title and configures the WebView: zoom off, wide viewport
 * with overview mode, JavaScript on, and no cross-origin access from file URLs. loadUrl posts each
 * load onto the WebView's own queue.
 */
package com.cydenix.jmbookstore.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;
import com.cydenix.jmbookstore.customView.PMTTitleBarView;
import com.cydenix.jmbookstore.interfaces.ViewInterface;

public class PaymentView extends ViewInterface {
    PMTTitleBarView titleBarView;
    WebView payment_Webview;
    WebSettings webSettings;
    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.payment_layout;
    }

    @Override
    public void findView(View view) {
        titleBarView = new PMTTitleBarView();
        PMTTitleBuilder builder = new PMTTitleBuilder.Builder()
                .Title(getContext().getString(R.string.payment_title))
                .ShowLeftIcon(true)
                .ShowRightIcon(false)
                .build();
        // The builder is applied to the page's root view.
        titleBarView.setBuilder(view, builder);
        payment_Webview = (WebView) view.findViewById(R.id.payment_Webview);
        payment_Webview.setScrollbarFadingEnabled(true);
        payment_Webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY );
        webSettings = payment_Webview.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setAppCacheEnabled(false); //disable the cache function
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Default font size is 3 × scaledDensity, truncated: a scaledDensity of 2.75 gives 8.25,
        // which becomes 8.
        webSettings.setDefaultFontSize((int) (3 * metrics.scaledDensity));
        // Pages loaded from file URLs may not read other file URLs or any other origin, while
        // plain file access stays enabled.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true); //javascript ativity run
    }

    public void setWebClient(WebViewClient webClient) {
        payment_Webview.setWebViewClient(webClient);
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        payment_Webview.setWebChromeClient(webChromeClient);
    }

    /**
     * The object's methods become callable from page script under the given name; this depends on
     * JavaScript, which findView enables.
     */
    public void addJavascriptInterface(Object object, String name) {
        payment_Webview.addJavascriptInterface(object, name);
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {

    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    public void loadUrl(final String url) {
        Log.d("debug_pmt", "PaymentView loadUrl: " + "url");
        // Posting puts the load on the view's message queue, so it runs on the UI thread even when
        // loadUrl is called from another thread.
        payment_Webview.post(new Runnable() {
            @Override
            public void run() {
                payment_Webview.loadUrl(url);
            }
        });

    }
}
