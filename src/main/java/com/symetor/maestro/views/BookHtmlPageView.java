/*
 * Full-screen page that shows web content in a WebView under a top bar reduced to its back button.
 * The constructor inflates the layout and asks the hosting Activity for no title and full screen,
 * so the context must be an Activity. findView binds the views and configures the WebView. Callers
 * then use setWebViewClient, loadUrl and the loading dialog, all of which dereference fields set
 * in findView. onSizeChange sizes the top bar from the theme, and onPMTDestroy stops and destroys
 * the WebView, cancels the dialog and clears references before the base teardown.
 */
package com.symetor.maestro.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.controlbar.TopBarBack;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.manager.ControlBarLayoutManager;
import com.symetor.maestro.manager.ControlBarManager;

public class BookHtmlPageView extends PMTView {
    WebView webview;
    ProgressDialog progressBar;
    View catalog,tools,toc,bookmark;
    ControlBarManager menuManager;
    ControlBarLayoutManager controlBarManager;
    View topbar_layout;
    public BookHtmlPageView(Context context) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View v = mInflater.inflate (R.layout.maestro_book_web_layout, null);
        // The casts below throw ClassCastException for a non-Activity context. Android requires
        // requestWindowFeature to run before the window's content is added, or it throws.
        setRootView(v);
        ((Activity)context).requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Activity)context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                    ,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
    }
    @Override
    public void onCreate() {

    }

    @Override
    public void onCreated() {

    }

    @Override
    public void findView() {
        progressBar =new ProgressDialog(getContext());
        progressBar.setMessage(getRes().getString(R.string.loading));
        topbar_layout = getRootView().findViewById(R.id.topbar_layout);
        webview = (WebView) getRootView().findViewById(R.id.book_webview);
        catalog =topbar_layout.findViewById(R.id.catalog);
        tools =topbar_layout.findViewById(R.id.tools);
        toc =topbar_layout.findViewById(R.id.toc);
        bookmark =topbar_layout.findViewById(R.id.bookmark);
        // Only the back button stays visible on this page; the other top bar entries are hidden.
        catalog.setVisibility(View.GONE);
        tools.setVisibility(View.GONE);
        toc.setVisibility(View.GONE);
        bookmark.setVisibility(View.GONE);
        // Back presses on the top bar are routed to TopBarBack.
        menuManager=new ControlBarManager(topbar_layout);
        menuManager.setClickFunction(R.id.back,new TopBarBack(getContext()));
        // Scripts and file access are enabled so that pages, including local files, can run their
        // JavaScript.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollbarFadingEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Unlike hideLoading, there is no null check here, so call it only after findView and before
     * onPMTDestroy.
     */
    public void showLoading(){
        progressBar.show();
    }
    public void hideLoading(){
        if(progressBar!=null) {
            progressBar.cancel();
        }
    }

    public void setWebViewClient(WebViewClient webviewClient){
        webview.setWebViewClient(webviewClient);
        // Each call also installs a fresh default WebChromeClient alongside the given client.
        webview.setWebChromeClient(new WebChromeClient());
    }

    public void loadUrl(String url){
        webview.loadUrl(url);
    }

    @Override
    public void onSizeChange(boolean changed) {
        // Only the top bar height is taken from the theme setting; the other two sizes are passed
        // as 0.
        controlBarManager=new ControlBarLayoutManager(topbar_layout,null,null);
        int height= BookSetting.getInstance().ThemeTopBarHeight(getContext());
        controlBarManager.onSizeChange(height,0,0);
    }

    @Override
    public void onPMTDestroy() {
        if(controlBarManager!=null) {
            controlBarManager.destroy();
        }
        if(webview!=null){
            // Loading is stopped before destroy so that no load is in progress when the WebView is
            // released.
            webview.stopLoading();
            webview.destroy();
        }
        if(progressBar!=null){
            progressBar.cancel();
        }
        // The fields are cleared after their resources are released, and the base teardown runs
        // last.
        progressBar=null;
        webview=null;
        controlBarManager=null;
        catalog=null;
        tools=null;
        toc=null;
        bookmark=null;
        super.onPMTDestroy();
    }
}
