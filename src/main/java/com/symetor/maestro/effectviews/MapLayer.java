/*
 * Shows the asset page map.html in a WebView with JavaScript on, and centres it on given
 * coordinates once the page has loaded. It claims horizontal and vertical scrolling only while it
 * is visible.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MapLayer extends WebView {


    public MapLayer(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
    }

    public void setMapPos(final double[] pos){
        final String centerURL =  "javascript:centerAt("+pos[0]+"," +pos[1] + ")";
        // The client is installed before loadUrl so that the finish of this load is caught. The
        // centerAt call is deferred to onPageFinished because the function comes from the loaded
        // page; for example, {1.5, 2.0} runs centerAt(1.5,2.0).
        setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                MapLayer.this.loadUrl(centerURL);
            }
        });
        loadUrl("file:///android_asset/map.html");
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void destroy() {
        stopLoading();
        super.destroy();
    }
}
