/*
 * Shows a dictionary web page for the word passed in the "dict" extra, with buttons to leave,
 * reload and step back through the page history. After each page load the back-arrow icon changes
 * to show whether there is history to return to. The close button and the system back key both
 * leave through Anim_Intent.back.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class DictionaryActivity  extends Activity {
	
	ImageButton dict_setting_back,dict_refresh,dict_goback;
	WebView dict_webview;
	String intentStr="";
	public static final String DICTKEY="dict";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionary_layout);
		dict_setting_back=(ImageButton) findViewById(R.id.dict_setting_back);
		dict_refresh=(ImageButton) findViewById(R.id.dict_refresh);
		dict_goback=(ImageButton) findViewById(R.id.dict_goback);
		dict_webview=(WebView) findViewById(R.id.dict_webview);
		
		// If the intent has no extras, the exception is swallowed and only the site's base address
		// is loaded.
		try {
			intentStr =getIntent().getExtras().getString(DICTKEY);
		} catch (Exception e) {}
	
		WebSettings settings = dict_webview.getSettings();  
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowFileAccess(false);
		
		dict_webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Uses the pressed-state icon while there is a page to go back to.
				if (view.canGoBack()) {
					dict_goback.setImageResource(R.drawable.back_press);
				}else {
					dict_goback.setImageResource(R.drawable.back);
				}
			}
		});
		dict_webview.loadUrl("https://www.iciba.com/"+intentStr);
		dict_setting_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Anim_Intent.back(v.getContext());
			}
		});
		dict_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dict_webview.reload();
			}
		});
		
		dict_goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing when there is no history to go back to.
				if (dict_webview.canGoBack()) {
					dict_webview.goBack();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		Anim_Intent.back(this);
	}
}
