/*
 * Shows a web page inside the book's HTML view, taking the address from the "url" extra of the
 * hosting activity. onCreated shows a loading indicator and installs a WebViewClient before
 * loading the address, so the first load already goes through it. That client sends mail and tel
 * links to AlertFunction, hands .mp4 links to an outside video viewer, and hides the loading
 * indicator when a page finishes. YouTube addresses are rewritten to embed addresses. Other
 * non-http addresses are treated as local files: they are patched with a viewport tag and prefixed
 * with BookSetting's file scheme.
 */
package com.symetor.maestro.impls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.views.BookHtmlPageView;
import com.symetor.maestro.widgets.AlertFunction;

import java.io.File;
import java.io.IOException;

import org.codehaus.plexus.util.FileUtils;

public class BookHtmlPageImpl extends PMTImplement {

	@Override
	public void onCreate() {
	}

	AlertFunction alert;

	@Override
	public void onCreated() {
		((BookHtmlPageView) getView()).showLoading();

		alert = new AlertFunction();

		webViewSetting();
		LoadUrl();
	}

	private void webViewSetting() {

		((BookHtmlPageView) getView())
				.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						if (url.startsWith("mail")) {
							String filedUrl[] = url.replace("//", "").split(":");
							if (filedUrl != null && filedUrl.length > 1) {
								alert.showMail(getView().getContext(),
										filedUrl[1]);
							}
							return true;
						} else if (url.startsWith("tel")) {
							// "tel:123" becomes ["tel", "123"] the same way, and the number is
							// passed to the dial prompt.
							String filedUrl[] = url.replace("//", "").split(":");
							if (filedUrl != null && filedUrl.length > 1) {
								alert.showTel(getView().getContext(),
										filedUrl[1]);
							}
							return true;
						}
						else if (url.endsWith(".mp4")){
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse(url), "video/*");
							BookSetting.getInstance().startActivity(getView().getContext(), intent,false);
							return true;
						}
						return false;

					}

					@Override
					public void onPageFinished(WebView view, String url) {
						if(getView() != null){
							((BookHtmlPageView) getView()).hideLoading();
						}
					}

					@Override
					public void onLoadResource(WebView view, String url) {
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// A failed load is replaced with an empty document, so no error page is
						// shown.
						view.loadData("<html></html>", "text/html", "utf-8");
					}

					@Override
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						// Any certificate error cancels the load.
						handler.cancel();
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
					}

				});
	}

	private void LoadUrl() {
		// safe parse url
		try {
			Activity activity = (Activity) getView().getContext();
			// A missing extra, a context that is not an Activity, or a null url throws here; the
			// catch below swallows it and nothing is loaded.
			String url = activity.getIntent().getExtras().getString("url");
			if(url.contains("youtube.com/v/") || url.contains("www.youtube.com") || url.contains("m.youtube.com")){
				String[] splitUrl = url.replaceAll("&", "\\?").split("\\?");
				if(splitUrl.length > 1){
					splitUrl = splitUrl[0].split("/v/");
					if(splitUrl.length > 1){
						// Android 4.x releases get the html5 embed parameters; all other releases
						// get fs=0.
						if(Build.VERSION.RELEASE.startsWith("4.")){
							String youtubeParage = "https://www.youtube.com/embed/" + splitUrl[1] + "?html5=1&showinfo=0&autoplay=1&rel=0";
							((BookHtmlPageView) getView()).loadUrl(youtubeParage);
						}
						else{
							String youtubeParage = "https://www.youtube.com/embed/" + splitUrl[1] + "?fs=0&autoplay=1";
							((BookHtmlPageView) getView()).loadUrl(youtubeParage);
						}
					}
				}
			}
			else if (url.startsWith("http")) {
				((BookHtmlPageView) getView()).loadUrl(url);
			} else {
				((BookHtmlPageView) getView()).loadUrl(checkFormat(url));
			}
		} catch (Exception e) {
		}
	}

	private String checkFormat(String url) {

		// An "_android.html" counterpart of an "_ipad.html" file is used when it exists on disk;
		// otherwise the given path is used as is.
		String androidUrl = url.replace("_ipad.html", "_android.html");
		File contentFile = null;
		if (new File(androidUrl).exists()) {
			contentFile = new File(androidUrl);
		} else {
			contentFile = new File(url);
		}
		try {
			String content = FileUtils.fileRead(contentFile.toString());
			// The file is patched in place only once: later reads find the marker and skip the
			// write. Read or write failures are only printed, and the path is returned anyway.
			if(!content.contains("target-densitydpi=device-dpi")){
				content = content.replace("<head>","<head>\n <meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" />");
				FileUtils.fileWrite(contentFile.toString(), content);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BookSetting.getInstance().imageFileStart() + contentFile.getPath();
	}

	@Override
	public void onPMTDestroy() {
		// The alert helper is dropped before the base class cleanup runs.
		alert = null;
		super.onPMTDestroy();
	}
}
