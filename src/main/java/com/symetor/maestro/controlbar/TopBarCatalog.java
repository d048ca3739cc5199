package com.symetor.maestro.controlbar;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.MenuButtonInterface;
import com.symetor.maestro.other.ViewSetting;

public class TopBarCatalog extends MenuButtonInterface {

	WebView webview;

	public TopBarCatalog(WebView webview) {
		this.webview = webview;
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("page://")) {
					String[] pageName = url.split("://");
					if (pageName != null && pageName.length > 1) {
						BookSetting.getInstance().goToPageByName(webview.getContext(), pageName[1]);
						FadeOut();
						return true;
					}
				}
				return super.shouldOverrideUrlLoading(webview, url);
			}

		});
	}

	@Override
	public boolean ViewIsShow() {
		return webview.getVisibility() == View.VISIBLE;
	}

	@Override
	public void FadeIn() {
		ViewSetting.ViewFadeIn(webview);
		// Loads the book index from local storage each time the catalog is shown.
		String indexfile = "file://" + BookSetting.getInstance().getBookIndex();
		webview.loadUrl(indexfile);
	}

	@Override
	public void FadeOut() {
		ViewSetting.ViewFadeOut(webview);
		// Stop loading and clear the page; older versions use clearView instead of a blank page
		webview.stopLoading();
		// Below API 18 clearView blanks the view; later versions load about:blank.
		if (android.os.Build.VERSION.SDK_INT < 18) {
			webview.clearView();
		} else {
			webview.loadUrl("about:blank");
		}
	}

}
