/*
 * Static factory methods that build, but do not start, the Intents that open the app's screens;
 * callers pass the result to startActivity themselves. Each method sets the extras its target
 * reads under fixed string keys such as typeid, bookid, servicetype, topBarTitle and url. Every
 * GridLayoutActivity builder sets gridViewShowAllBtn to false and gridViewAtNewActivity to true;
 * they differ in which identifying extras they add. ImageDetailActivity is reached either with a
 * bookid or with one of two help values.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.client.android.CaptureActivity;
import com.cydenix.jmbookstore.BookHistoryActivity;
import com.cydenix.jmbookstore.BookInfoActivity;
import com.cydenix.jmbookstore.BookShelfActivity;
import com.cydenix.jmbookstore.GridLayoutActivity;
import com.cydenix.jmbookstore.ImageDetailActivity;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.LoginActivity;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.OTAActivity;
import com.cydenix.jmbookstore.PaymentActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.SettingActivity;
import com.cydenix.jmbookstore.WebViewActivity;

public class IntentExtraManager {
	
	/**
	 * 跳轉店面的 Activity
	 */
	public static Intent startMainActivity(Context context, Uri uri){
		// With no uri, no extras are added at all. Otherwise the uri's full string form is sent
		// under "data".
		Intent intent = new Intent(context, MainActivity.class);
		if(uri != null){
			Bundle bundle = new Bundle();
			bundle.putString("data", uri.toString());
			intent.putExtras(bundle); 
		}
		return intent;
	}
	
	/**
	 * 跳轉報刊類別,沒有設置topbar下的過濾
	 * @param mtid  代表各報刊編號
	 */
	public static Intent startGridActivityByHHC(Context context,String mtid,Values.ServerType serverType,String topBarTitle){
		Intent intent = new Intent(context, GridLayoutActivity.class);
		intent.putExtra("typeid", mtid);
		// serverType must not be null, because toString is called on it here; the target receives
		// that text, not the enum itself.
		intent.putExtra("servicetype", serverType.toString());
		intent.putExtra("topBarTitle", topBarTitle);
		
		intent.putExtra("gridViewShowAllBtn", false);
		intent.putExtra("gridViewAtNewActivity", true);
		return intent;
	}
	
	/**
	 * 跳轉報刊期別,沒有設置topbar下的過濾
	 * @param mtid		代表各報刊編號
	 * @param archive	代表各期別編號
	 */
	public static Intent startGridActivityWithArchiveByHHC(Context context,String mtid,String archive,Values.ServerType serverType,String topBarTitle){
		Intent intent = new Intent(context, GridLayoutActivity.class);
		// Same extras as startGridActivityByHHC, plus bookid carrying the archive id.
		intent.putExtra("bookid", archive);
		intent.putExtra("typeid", mtid);
		intent.putExtra("servicetype", serverType.toString());
		intent.putExtra("topBarTitle", topBarTitle);
		
		intent.putExtra("gridViewShowAllBtn", false);
		intent.putExtra("gridViewAtNewActivity", true);
		return intent;
	}
	
	/**
	 * 關鍵字搜尋
	 */
	public static Intent startGridActivityByKeyword(Context context,String keyword){
		Intent intent = new Intent(context, GridLayoutActivity.class);
		// A keyword search sends no typeid or servicetype, and its title comes from the
		// keyword_result string resource.
		intent.putExtra("topBarTitle", context.getString(R.string.keyword_result));
		intent.putExtra("keyWord", keyword);
		
		intent.putExtra("gridViewShowAllBtn", false);
		intent.putExtra("gridViewAtNewActivity", true);
		return intent;
	}
	
	/**
	 * 跳轉Joy報刊類別,沒有設置topbar下的過濾
	 */
	public static Intent startGridActivityByJoy(Context context,String joyTypeName){
		Intent intent = new Intent(context, GridLayoutActivity.class);
		intent.putExtra("joyTypeName", joyTypeName);
		int titleID = Values.getServerInfo().getTitleNameWithJoyType(joyTypeName);
		// 0 is never a valid Android resource id, so it is read as no title, and the raw
		// joyTypeName becomes the bar title.
		if (titleID != 0){
			intent.putExtra("topBarTitle", context.getResources().getString(titleID));
		} else{
			intent.putExtra("topBarTitle", joyTypeName);
		}
		
		intent.putExtra("gridViewShowAllBtn", false);
		intent.putExtra("gridViewAtNewActivity", true);
		return intent;
	}
	
	/**
	 * 透過MTid,跳轉所有期別
	 */
	public static Intent startGridActivityFromMtid(Context context,String mtid){
		Intent intent = new Intent(context, GridLayoutActivity.class);
		intent.putExtra("typeid", mtid);
		// The mtid doubles as the bar title, and no servicetype is sent.
		intent.putExtra("topBarTitle", mtid);
		
		intent.putExtra("gridViewShowAllBtn", false);
		intent.putExtra("gridViewAtNewActivity", true);
		return intent;
	} 
	
	/**
	 * 跳轉至線上更新
	 */
	public static Intent startOTAActivity(Context context	){
		return new Intent(context, OTAActivity.class);
	}
	
	/**
	 * 以外部瀏覽器開啟網址
	 */
	public static Intent startBrowser(Context context,String url){
		// ACTION_VIEW with no target component lets the system pick an app that handles the URL.
		return new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	}
	
	public static Intent startBookInfoActivity(Context context,String bookid,Values.ServerType serverType){
		Intent intent = new Intent(context, BookInfoActivity.class);
		intent.putExtra("bookid", bookid);
		intent.putExtra("servicetype", serverType.toString());
		return intent;
	}

	public static Intent startBookShelf(Context context) {
		Intent intent = new Intent();
		// Calling setClass after the no-argument constructor targets the same component as the
		// two-argument constructor would.
		intent.setClass(context, BookShelfActivity.class);
		intent.putExtra("topBarTitle", context.getString(R.string.book_menu_bookshelf));
		return intent;
	}

	public static Intent startRegWebView(Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// The registration URL is resolved from the server info at the moment this method is
		// called, not when the activity opens.
		intent.putExtra("url", Values.getServerInfo().getRegisterUrl(context));
		return intent;
	}

	/**
	 * 技術支援頁要帶webviewActivity
	 */
	public static Intent startSupportWebView(Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", Values.getServerInfo().getSupportUrl());
		return intent;
	}

	public static Intent startPasswordWebView(Context context,String metadataid,String accountId) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// metadataid and accountId go into the URL built by getChangePwUrl, not into separate
		// extras.
		intent.putExtra("url", Values.getServerInfo().getChangePwUrl(context, metadataid, accountId));
		return intent;
	}

	public static Intent startWebViewWithTitle(Context context,String url,String title) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.setClass(context, WebViewActivity.class);
		return intent;
	}

	public static Intent startSettingActivity(Context context) {
		return new Intent(context, SettingActivity.class);
	}

	public static Intent startLoginActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		return intent;
	}

	public static Intent startPaymentActivity(Context context,String bookid) {
		Intent intent = new Intent(context, PaymentActivity.class);
		
		Bundle bundle = new Bundle();
		// A Bundle passed through putExtras produces the same "bookid" extra that putExtra would
		// have set.
		bundle.putString("bookid", bookid);
		intent.putExtras(bundle);
		
		return intent;
	}

	public static Intent startImageDetailActivity(Context context,String bookid) {
		Intent intent = new Intent(context, ImageDetailActivity.class);
		intent.putExtra("bookid", bookid);
		return intent;
	}
	
	public static Intent startHelpActivity(Context context) {
		Intent intent = new Intent(context, ImageDetailActivity.class);
		// ImageDetailActivity tells its help modes apart by this string: "1" here and "2" in
		// startHelpWithImagesActivity. startImageDetailActivity sends bookid instead.
		intent.putExtra("help", "1");
		return intent;
	}
	
	public static Intent startHelpWithImagesActivity(Context context) {
		Intent intent = new Intent(context, ImageDetailActivity.class);
		intent.putExtra("help", "2");
		return intent;
	}

	public static Intent startHistroyActivity(Context context) {
		Intent intent=new Intent(context, BookHistoryActivity.class);
		return intent;
	}

	public static Intent startScanQrodeActivity(Context context) {
		// Opens the ZXing barcode capture screen with no extras.
		Intent intent = new Intent(context,CaptureActivity.class);
		return intent;
	}
	
}
