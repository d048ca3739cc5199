/*
 * Wraps loopj's blocking and non-blocking HTTP clients so that every request follows one flow: set
 * up the clients with a 60-second timeout, send a POST or GET, optionally XOR the response bytes,
 * then check the body for a server-side error before it reaches the caller's HttpInterface. The
 * four request methods differ only in which client and verb they use, and they share the same
 * callback pattern. checkError decides whether a successful HTTP response still counts as a
 * failure. cancel drops both clients, so the next request rebuilds them.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.bean.ErrorBean;
import com.cydenix.jmbookstore.bean.JoyCodeErrorBean;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class Http{
	
	/**
	 * Milliseconds passed to setTimeout on both clients, so 60 seconds.
	 */
	private static final int TIMEOUT = 60000;
	AsyncHttpClient asyncClient;
	SyncHttpClient syncClient;
	private final Context context;
	/**
	 * When true, each successful response body is run through Encrypt.xor before it is read as
	 * text.
	 */
	private boolean shouldDecrypt = false;

	public Context getContext() {
		return context;
	}
	
	public Http (Context context,boolean shouldDecrypt){
		this.context = context;
		this.shouldDecrypt = shouldDecrypt;
	}

	/**
	 * Runs at the start of every request. It creates each client only if none exists yet or cancel
	 * has cleared it, and it applies the timeout again each time.
	 */
	private void httpNewObject(){
		if(syncClient == null){
			syncClient = new SyncHttpClient();
		}
		syncClient.setTimeout(TIMEOUT);

		if(asyncClient == null){
			asyncClient = new AsyncHttpClient();
		}
		asyncClient.setTimeout(TIMEOUT);
		
		// The Cookie header goes on both clients only when getCookies returns a non-null value.
		if(getCookies() != null){
			syncClient.addHeader("Cookie", getCookies());
			asyncClient.addHeader("Cookie", getCookies());
		}
	}
	
	/**
	 * SyncHttpClient runs the request on the calling thread, so onStart, then onSuccess or
	 * onFailure, then onFinish all fire before this method returns.
	 */
	public void PostSync(String api, RequestParams params, final boolean showErrorMsg, final HttpInterface callBack) {
		
		Log.d("debug_pmt", "PostSync:: start:: api::"+"-- api --");
		Log.d("debug_pmt", "PostSync:: start:: params::"+params);
		final long startTime = System.nanoTime();
		
		httpNewObject();
		syncClient.post(api, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (callBack != null)
					callBack.onStart();
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg1, Throwable arg2) {
				if (callBack != null) {
					// A transport failure is wrapped in an ErrorBean that carries only the
					// throwable's message. The status code and any response body are not passed
					// on.
					ErrorBean error = new ErrorBean();
					error.setError_message(arg2.getMessage());
					callBack.onFailure(error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
				// Dividing by 1,000,000 turns nanoseconds into milliseconds; for example,
				// 250,000,000 ns is logged as 250.
				final long elapsed = (System.nanoTime() - startTime) / 1000000L;
				Log.d("debug_pmt", "PostSync:: success "+ elapsed);
				
				// With no callback, the body is neither decoded nor checked for errors.
				if (callBack == null)
					return;
				
				// Encrypt.xor is applied to arg1 before either String is built from it, and its
				// return value is not used.
				if(shouldDecrypt){
					Encrypt.xor(arg1);}
				// The bytes are turned into text with the platform's default charset.
				String json = new String(arg1);
				Log.d("debug_pmt", "PostSync:: json ");
				// onSuccess is reached only when checkError reports no error. Otherwise checkError
				// has already delivered onFailure, so the caller gets one or the other, never
				// both.
				if (!checkError(context, json, showErrorMsg, callBack)){
					callBack.onSuccess(new String(arg1));}
			}

			@Override
			public void onFinish() {
				if (callBack != null)
					callBack.onFinish();
			}
		});
	}
	
	/**
	 * Same flow as PostSync on the blocking client, without the timing logs.
	 */
	public void PostSyncCustomUrl(String apiPath, RequestParams params, final boolean showErrorMsg, final HttpInterface callBack) {
		httpNewObject();
		Log.d("debug_pmt", "PostSyncCustomUrl: "+"url");
		syncClient.post(apiPath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (callBack != null)
					callBack.onStart();
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg1, Throwable arg2) {
				if (callBack != null) {
					ErrorBean error = new ErrorBean();
					error.setError_message(arg2.getMessage());
					callBack.onFailure(error);
				}
			}
			
			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
				if (callBack == null)
					return;
				if(shouldDecrypt){
					Encrypt.xor(arg1);
				}
				String json = new String(arg1);
				if (!checkError(context, json, showErrorMsg, callBack))
					callBack.onSuccess(new String(arg1));
			}

			@Override
			public void onFinish() {
				if (callBack != null)
					callBack.onFinish();
			}
		});
		
	}

	
	/**
	 * Non-blocking variant: post returns without waiting, and the callbacks arrive later from
	 * loopj's response handling.
	 */
	public void PostAsyncCustomUrl(String apiPath, RequestParams params, final boolean showErrorMsg, final HttpInterface callBack) {
		httpNewObject();
		
		asyncClient.post(apiPath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (callBack != null)
					callBack.onStart();
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg1, Throwable arg2) {
				if (callBack != null) {
					ErrorBean error = new ErrorBean();
					error.setError_message(arg2.getMessage());
					callBack.onFailure(error);
				}
			}
			
			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
				if (callBack == null)
					return;
				if(shouldDecrypt){
					Encrypt.xor(arg1);
				}
				String json = new String(arg1);
				if (!checkError(context, json, showErrorMsg, callBack))
					callBack.onSuccess(new String(arg1));
			}

			@Override
			public void onFinish() {
				if (callBack != null)
					callBack.onFinish();
			}
		});
	}
	
	/**
	 * GET version of PostAsyncCustomUrl. loopj appends params to the URL as a query string.
	 */
	public void GetAsyncCustomUrl(String apiPath, RequestParams params, final boolean showErrorMsg, final HttpInterface callBack) {
		httpNewObject();
			
		asyncClient.get(apiPath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (callBack != null)
					callBack.onStart();
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg1, Throwable arg2) {
				if (callBack != null) {
					ErrorBean error = new ErrorBean();
					error.setError_message(arg2.getMessage());
					callBack.onFailure(error);
				}
			}
			
			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
				if (callBack == null)
					return;
				if(shouldDecrypt){
					Encrypt.xor(arg1);
				}
				String json = new String(arg1);
				if (!checkError(context, json, showErrorMsg, callBack))
					callBack.onSuccess(new String(arg1));
			}

			@Override
			public void onFinish() {
				if (callBack != null)
					callBack.onFinish();
			}
		});
	}
	
	/**
	 * 檢查是否有錯誤訊息，有的話回錯，不再執行 onsuccess
	 */
	private boolean checkError(Context context, final String json, boolean showErrorMsg, HttpInterface callBack) {
		
		Log.d("debug_pmt", "checkError json:: "+"-- JSON --");
		
		// The bean type is chosen by a substring test on the raw text. "pick_result" selects
		// JoyCodeErrorBean, otherwise "loginStatus" selects MemberBean, otherwise ErrorBean is
		// used. A parse exception is swallowed and leaves error null, which later counts as no
		// error.
		ErrorInterface error = null;
		if (json.contains("pick_result")) {
			try {
				error = JSON.parseObject(json, JoyCodeErrorBean.class);
			} catch (Exception e) {}
		} else {
			if (json.contains("loginStatus")) {
				try {
					error = JSON.parseObject(json, MemberBean.class);
				} catch (Exception e) {}

			} else {
				try {
					error = JSON.parseObject(json, ErrorBean.class);
				} catch (Exception e) {}
			}
		}
		
		// When unique_address_changed is true, the parsed error is wrapped. Its message and type
		// pass through unchanged, but getCode reports "A03". A false value, or JSON that fails to
		// parse, leaves error as it was.
		if(json.contains("unique_address_changed")){
			try {
				JSONObject jsonObject=new JSONObject(json);
				if(jsonObject.getBoolean("unique_address_changed"))
				{
					final ErrorInterface mError=error;
					error=new ErrorInterface() {
						
						@Override
						public String getMessage() {
							return mError.getMessage();
						}
						
						
						@Override
						public ErrorInterface.ErrorType getType() {
							return mError.getType();
						}
						
						
						@Override
						public String getCode() {
							return "A03";
						}
					};
				}
			} catch (Exception e) {
			}
		}
		// A missing message, an empty one or the literal text "null" means the body is treated as
		// a normal success.
		if (error == null || error.getMessage() == null || error.getMessage().isEmpty() || error.getMessage().equals("null"))
			return false;
		
		// A LOGIN-type result with code "A00" is also let through to onSuccess rather than
		// reported as a failure.
		if(error.getType().equals(ErrorInterface.ErrorType.LOGIN)&&error.getCode().equals("A00")){
			return false;
		}

		if (callBack != null)
			callBack.onFailure(error);
		// The toast is shown in addition to onFailure, not instead of it.
		if (showErrorMsg)
			Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();

		return true;
	}
	
	/**
	 * Cancels in-flight requests on both clients and interrupts any that are running. The fields
	 * are then nulled so httpNewObject builds fresh clients on the next call.
	 */
	public void cancel(){
		if(syncClient != null){
			syncClient.cancelAllRequests(true);
			syncClient = null;
		}
		
		if(asyncClient != null){
			asyncClient.cancelAllRequests(true);
			asyncClient = null;
		}
	}
	
	/**
	 * As written this always returns null, so no Cookie header is sent. Because the method is
	 * public and not final, a subclass can override it to supply one.
	 */
	public String getCookies() {
		return null;
	}
}
