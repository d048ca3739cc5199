/*
 * Sends a GET with no parameters to the sso login path under the current server's OAuth login URL
 * and forwards every event to the caller. getCookies is overridden to read the WebView cookie
 * store for that root URL.
 */
package com.cydenix.jmbookstore.http;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.Http;

public class oAuthLoginHttp extends Http{
	public oAuthLoginHttp(Context _context) {
		super(_context, false);
	}

	/**
	 * Read once when the instance is built, so a later server switch does not change this object's
	 * URLs.
	 */
	String rootUrl = Values.getServerInfo().getoAuthLoginUrl();

	@Override
	public String getCookies(){
        CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        // getCookie returns null when no cookie is stored for the URL.
        return cookieManager.getCookie(rootUrl);
    }
	
	public void login(final HttpInterface mycallBack){
		
		Log.d("debug_pmt", "login: "+rootUrl+"/sso/slient_login.php");
	    GetAsyncCustomUrl(  rootUrl+"/sso/slient_login.php"  , null,false, new HttpInterface() {
			
			@Override
			public void onSuccess(String s) {
				if (mycallBack != null)
					mycallBack.onSuccess(s);
			}
			
			@Override
			public void onStart() {
				if (mycallBack != null)
					mycallBack.onStart();
			}
			
			@Override
			public void onFinish() {
				if (mycallBack != null)
					mycallBack.onFinish();
			}
			
			@Override
			public void onFailure(ErrorInterface ei) {
				if (mycallBack != null)
					mycallBack.onFailure(ei);
			}
		});
	}
}
