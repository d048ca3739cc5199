package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;
import com.cydenix.jmbookstore.customView.PMTTitleBarView;
import com.cydenix.jmbookstore.interfaces.LoginPageViewInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.presenterImpl.LoginPresenterImpl;

public class LoginVTCNewView extends ViewInterface implements View.OnClickListener, LoginPageViewInterface {
    WebView loginWebView;
    PMTTitleBarView titleBarView;

    @Override
    public void findView(View view) {
        // Declared final because the WebViewClient below reads it; the same base serves both page
        // URLs.
        final String rootUrl = Values.getServerInfo().getoAuthLoginUrl();
        boolean isLogin = MemberModel.getInstance().getMember().isLoginStatus();
        titleBarView = new PMTTitleBarView();
        // The title shows the logout string when a member is already signed in, matching the
        // logout page loaded at the end of this method.
        PMTTitleBuilder bulider = new PMTTitleBuilder.Builder().
                Title(isLogin ? getContext().getString(R.string.btn_logout) : getContext().getString(R.string.loginPage)).
                ShowUnderline(!Values.getServerInfo().VTCVersion()).
                setBackgroundColor(Color.TRANSPARENT).ShowLeftIcon(true).TitleColor(Values.getServerInfo().LoginPageTitleColor()).LeftIconColor(Values.getServerInfo().LoginPageTitleColor()).
                        ShowRightIcon(false).
                ShowUnderline(true).build();
        titleBarView.setBuilder(view, bulider);
        loginWebView = (WebView) view.findViewById(R.id.login_webview);
        // File access is switched off and JavaScript on before any page is loaded.
        loginWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        loginWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        loginWebView.getSettings().setAllowFileAccess(false);
        loginWebView.getSettings().setJavaScriptEnabled(true);
        loginWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("debug_pmt", "login shouldOverrideUrlLoading::" + url);
                // the login page reports its result through system://<action>/... URLs
                if(url.startsWith("system://")){
                    String parserURL = url.replace("system://","");

                    String[] params = parserURL.split("\\/");
                    if(params.length > 0){
                        String action = params[0];
                        // The check uses endsWith, not equals, so any action name ending in login
                        // or logout is accepted.
                        if(action.endsWith("login")){
                            // The segments are positional: session, id, state, hash. Only the
                            // session and id reach the presenter.
                            String session = params[1];
                            String id = params[2];
                            String state = params[3];
                            String hash = params[4];
                            Log.d("debug_pmt","login params::");
                            String cookies = CookieManager.getInstance().getCookie(rootUrl);
                            Log.d("debug_pmt","login cookies::");
                            ((LoginPresenterImpl)getPresenter()).Login(session,id);
                            return true;
                        }else if(action.endsWith("logout")){
                            ((LoginPresenterImpl)getPresenter()).Logout();
                            // Cookies are cleared with the WebView's context, after the
                            // presenter's Logout call.
                            Values.getServerInfo().clearCookies(view.getContext());
                            return true;
                        }
                    }

                }

                // Ordinary URLs fall through to the default handling, which lets the WebView load
                // them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        WebSettings settings = loginWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        // isLogin was read at the start of findView, so a later status change does not switch the
        // page until findView runs again.
        if(isLogin){
            loginWebView.loadUrl(rootUrl + "/sso/logout.php");
        }
        else {
            loginWebView.loadUrl(rootUrl + "/sso/login.php");

        }
    }

    @Override
    public void beforeLoading() {
    }

    @Override
    public void afterLoading() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.login_vtc_new_layout;
    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void destroyView() {
        // Stops any page that is still loading before the WebView and title bar references are
        // released.
        loginWebView.stopLoading();
        titleBarView.destroy();
        titleBarView = null;
        loginWebView = null;

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {

    }

    @Override
    public void setTextColor(int color) {

    }

    @Override
    public void setUserInfo(String username, String password) {

    }

    @Override
    public void setDeviceData(String currentCode, String siteCode, String hardwareCode) {

    }

    @Override
    public void LoginButtonEnable() {

    }

    @Override
    public void LogOutButtonEnable() {

    }
}
