/*
 * Shows web content in a WebView under a title bar whose text comes from the hosting activity's
 * "title" intent extra. findView sets up the page with file access off and JavaScript on, shows a
 * progress bar until a page finishes, and sends http or https links to the external browser only
 * after the user confirms in a dialog. loadUrl starts a load and needs findView to have run first,
 * and onResume and onPause pass through to the WebView once it exists.
 */
package com.cydenix.jmbookstore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;
import com.cydenix.jmbookstore.customView.PMTTitleBarView;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.IntentExtraManager;

public class WebViewView extends ViewInterface {
    PMTTitleBarView titleBarView;
    WebView webview;
    ProgressBar progress_layout;

    @Override
    public void findView(View v) {
        // The context must be the hosting Activity, since the title is read from its launch
        // intent; a missing extra gives a null title.
        Activity act = (Activity) getContext();
        String title = act.getIntent().getStringExtra("title");
        titleBarView = new PMTTitleBarView();
        webview = v.findViewById(R.id.webview);
        progress_layout = v.findViewById(R.id.progress_layout);
        // 禁用file域
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setAllowFileAccess(false);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());

        // The left icon is shown and the right one hidden.
        PMTTitleBuilder builder = new PMTTitleBuilder.Builder()
                .Title(title)
                .ShowLeftIcon(true)
                .ShowRightIcon(false)
                .build();
        titleBarView.setBuilder(v, builder);

        // The bar is shown before any load starts and hidden again in onPageFinished.
        startLaoding();
        // web links are opened in the external browser after confirmation
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning true below keeps the WebView from loading the link itself whatever the
                // user picks; choosing the negative button leaves the current page as it is.
                if (url.startsWith("http") || url.startsWith("https")) {
                    DialogConstants.createExternalDialog(WebViewView.this.getContext(), new DialogConstants.DialogCallBack() {

                        @Override
                        public void PositiveButton(Object object) {
                            Intent intent = IntentExtraManager.startBrowser(WebViewView.this.getContext(), url);
                            Values.startCustomActivity(WebViewView.this.getContext(), intent, false, false);
                        }

                        @Override
                        public void NegativeButton(Object object) {

                        }
                    });
                    return true;
                } else {
                    // Other schemes fall through to the default handling, so the WebView loads
                    // them in place.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                endLaoding();
            }
        });
    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    public void startLaoding() {
        progress_layout.setVisibility(View.VISIBLE);
    }

    public void endLaoding() {
        progress_layout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.webview_layout;
    }
    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void setLayoutSize(Context context, boolean isLand) {

    }

    /**
     * Needs findView to have run, since webview is only assigned there.
     */
    public void loadUrl(String url) {
        webview.loadUrl(url);
    }

    @Override
    public void destroyView() {
        // The title bar is released and dropped; findView builds a new one if the view is set up
        // again.
        titleBarView.destroy();
        titleBarView = null;
    }

    @Override
    public void onResume() {
        // webview is null before findView, so lifecycle calls that arrive earlier are ignored.
        if (null != webview)
            webview.onResume();
    }

    @Override
    public void onPause() {
        if (null != webview)
            webview.onPause();
    }

}
