/*
 * Signs a member in at the login URL, stores the reply as the only member record, and then runs a
 * data sync. The String-argument login and loginCheck build the same request map and pass it to
 * their map overloads, which send it with GetAsyncCustomUrl. On success both announce the login
 * through SocialLoginBroadcast and run SyncData. Only login shows dialogs and, when its sync
 * finishes, the reload broadcasts. logout stores "[LOGOUT]" as the user and syncs, and forget asks
 * for a password reset for one account.
 */
package com.cydenix.jmbookstore.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.ErrorBean;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.SocialLoginBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;

import java.util.HashMap;

public class LoginHttp extends Http{
	
	/**
	 * Request key names are static and not final. The constructor replaces them when
	 * JoyReaderVersion holds, so from then on every instance, including ones built earlier, reads
	 * and writes the replaced names.
	 */
	public static String LOGIN_ID = "login_id";
	public static String LOGIN_PASSWORD = "login_password";
	
	public static String ADD_HWID_KEY = "add_hardware"; 
	public static String ADD_HWID_VALUE = "1"; 
	
	private static String LOGIN_API_KEY = "job";
	private static String LOGIN_API_VALUE = "login";
	
	public static String USER_LOGIN_KEY = "accountService";
	public static String USER_LOGIN_VALUE = "login_account";
	
	private static String HWID = "hid";
	
	/**
	 * Holds the progress dialog opened in onStart and dismissed in onFinish; login and forget on
	 * the same instance share it.
	 */
	ProgressDialog pd;
	
	UpdateDataBroadcast mainActivityBroadcast;
	BookStoreBroadcast bookStoreBroadcast;
	SocialLoginBroadcast mSocialLoginBroadcast;

	/**
	 * Each instance gets its own three broadcasters, which the login paths set to null after using
	 * them. Example: with JoyReaderVersion true and VTCVersion false the keys become email,
	 * password and use_HWID, and ADD_HWID_KEY becomes forceNewHWID with the value "YES".
	 */
	public LoginHttp(Context context, boolean IsShowErrorDialog) {
		super(context, IsShowErrorDialog);
		
		mainActivityBroadcast = new UpdateDataBroadcast(context, null);
		
		bookStoreBroadcast = new BookStoreBroadcast(context, null);
		
		mSocialLoginBroadcast = new SocialLoginBroadcast(context, null);
		
		if (Values.getServerInfo().JoyReaderVersion()) {
			LOGIN_ID = "email";
			LOGIN_PASSWORD = "password";
			HWID = "use_HWID";
			ADD_HWID_KEY = "forceNewHWID";
			ADD_HWID_VALUE = "YES";
		}
		
		// This is checked after the JoyReaderVersion block, so when both versions hold,
		// ADD_HWID_VALUE ends as "1" while the other keys keep their JoyReader names.
		if (Values.getServerInfo().VTCVersion()) {
			ADD_HWID_VALUE = "1";
		}
		
	}
	
	/**
	 * Sends a ready-built map, which must use the current key names, because the success path
	 * reads the user name, password and hardware id back out of it by LOGIN_ID, LOGIN_PASSWORD and
	 * HWID.
	 */
	public void login(final HashMap<String, String> params,final HttpInterface mycallBack){
		
		Log.d("debug_pmt", "Login Url::"+Values.getServerInfo().getLoginUrl());
		// Logs a copy with the password entry removed, so the map that is actually sent still
		// carries the password.
		HashMap<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove(LOGIN_PASSWORD);
		Log.d("debug_pmt", "Login params::"+ logParams.toString());
		
		GetAsyncCustomUrl(Values.getServerInfo().getLoginUrl(), new RequestParams(params), false, new HttpInterface() {
			@Override
			public void onSuccess(String result) {
				// Existing members are deleted before the new bean is saved, so the member table
				// holds only the account that just signed in.
				MemberModel.getInstance().deleteAll();
				MemberBean bean = JSON.parseObject(result, MemberBean.class);
				
				// The parsed reply is completed with the credentials and hardware id from the
				// request map, then flagged as logged in before it is saved.
				bean.setUserName(params.get(LOGIN_ID));
				bean.setUserPass(params.get(LOGIN_PASSWORD));
				
				bean.setHwid(params.get(HWID));
				bean.setLoginStatus(true);
				bean.save();
				
				// Unlike loginCheck, this path always records the user and clears the stored time
				// stamp, even when the same user signs in again.
				PMTSharedPreferences.getInstance(getContext()).saveLoginUser(params.get(LOGIN_ID));
				PMTSharedPreferences.getInstance(getContext()).clearTimeStamp();
				
				//通知登入成功
				Bundle bundle = new Bundle();
				bundle.putString(SocialLoginBroadcast.SocialLoginAction.LOGINSUCCESS.toString(), "1");
				mSocialLoginBroadcast.send(bundle);
				mSocialLoginBroadcast = null;
				
				//更新資料
				SyncData syncData = new SyncData(getContext(), new HttpInterface() {
					
					@Override
					public void onSuccess(String result) {
						
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFinish() {
						
						Bundle bundle = new Bundle();
						bundle.putInt(UpdateDataBroadcast.UpdateDataAction.RELOADDATA.toString(), 1);
						mainActivityBroadcast.send(bundle);
						
						bookStoreBroadcast.send(null);
						bookStoreBroadcast = null;
						mainActivityBroadcast = null;
						DialogConstants.createLoginSuccessDialog(getContext());
						
					}
					
					@Override
					public void onFailure(ErrorInterface errorMessage) {
						
					}
				});
	
				syncData.execute();
				
				// The caller's onSuccess is reported right after execute returns, independent of
				// the sync's own callbacks.
				if(mycallBack != null) mycallBack.onSuccess(result);
			}
			
			@Override
			public void onStart() {
				String pdTitle = getContext().getString(R.string.progressTitle);
				String loginInfo = getContext().getString(R.string.loginInfo);
				pd = ProgressDialog.show(getContext(), pdTitle, loginInfo, true, false);
				if(mycallBack != null) mycallBack.onStart();
			}
			
			@Override
			public void onFinish() {
				pd.dismiss(); pd = null;
				if(mycallBack != null) mycallBack.onFinish();
			}
			
			@Override
			public void onFailure(ErrorInterface errorMessage) {
				// A failure shows the login warning dialog, which receives the request map and the
				// caller's callback, and is then also reported to the caller directly.
				DialogConstants.createLoginWarningDialog(getContext(), params, errorMessage, new DialogConstants.DialogCallBack() {
					
					@Override
					public void PositiveButton(Object obj) {
						
					}
					
					@Override
					public void NegativeButton(Object obj) {
						
					}
				},mycallBack);
				
				if(mycallBack != null) mycallBack.onFailure(errorMessage);
			}
		});
	}
	
	/**
	 * Builds the same request map as login(String, String, HttpInterface). Example: with
	 * VTCVersion true and JoyReaderVersion false it holds add_hardware=0, login_id, login_password
	 * and hid; otherwise job=login and accountService=login_account replace add_hardware.
	 */
	public void loginCheck(String loginID,String loginPW,final HttpInterface mycallBack){
		
		HashMap<String, String> params= new HashMap<String, String>();

		if (!Values.getServerInfo().VTCVersion()) {
			params.put(LOGIN_API_KEY, LOGIN_API_VALUE);
			params.put(USER_LOGIN_KEY, USER_LOGIN_VALUE);
		} else {
			params.put(ADD_HWID_KEY, "0");
		}
		
		params.put(LOGIN_ID, loginID);
		params.put(LOGIN_PASSWORD, loginPW);
		params.put(HWID, InstallationIdentifier.id(getContext()));
		
		loginCheck(params, mycallBack);
		
	}
	
	/**
	 * This is a quiet version of login with the same request and member handling. It shows no
	 * progress or failure dialog and sends no reload broadcast or success dialog after the sync;
	 * callbacks are only passed on.
	 */
	public void loginCheck(final HashMap<String, String> params,final HttpInterface mycallBack){
		GetAsyncCustomUrl(Values.getServerInfo().getLoginUrl(), new RequestParams(params), false, new HttpInterface() {
			@Override
			public void onSuccess(String result) {

				MemberModel.getInstance().deleteAll();
				MemberBean bean = JSON.parseObject(result, MemberBean.class);
				
				bean.setUserName(params.get(LOGIN_ID));
				bean.setUserPass(params.get(LOGIN_PASSWORD));
				bean.setHwid(params.get(HWID));
				bean.setLoginStatus(true);
				bean.save();
				
				//切換user時清除時間戳記並記錄新的user
				if(!PMTSharedPreferences.getInstance(getContext()).getLoginUser().equals(params.get(LOGIN_ID))) {
					PMTSharedPreferences.getInstance(getContext()).clearTimeStamp();
					PMTSharedPreferences.getInstance(getContext()).saveLoginUser(params.get(LOGIN_ID));
				}
				
				//通知登入成功
				Bundle bundle = new Bundle();
				bundle.putString(SocialLoginBroadcast.SocialLoginAction.LOGINSUCCESS.toString(), "1");
				mSocialLoginBroadcast.send(bundle);
				mSocialLoginBroadcast = null;
				
				//更新資料
				SyncData syncData = new SyncData(true, getContext(), new HttpInterface() {
					
					@Override
					public void onSuccess(String result) {
						
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onFailure(ErrorInterface errorMessage) {
						
					}
				});
	
				syncData.execute();
				
				if(mycallBack != null) mycallBack.onSuccess(result);
			}
			
			@Override
			public void onStart() {

				if(mycallBack != null) mycallBack.onStart();
			}
			
			@Override
			public void onFinish() {

				if(mycallBack != null) mycallBack.onFinish();
			}
			
			@Override
			public void onFailure(ErrorInterface errorMessage) {
				
				if(mycallBack != null) mycallBack.onFailure(errorMessage);
			}
		});
	}
	
	/**
	 * Storing "[LOGOUT]" as the user and clearing the time stamp happen at once, before and
	 * whatever the sync's outcome; the sync's callbacks are passed on to callBack.
	 */
	public void logout(final HttpInterface callBack){
		PMTSharedPreferences.getInstance(getContext()).saveLoginUser("[LOGOUT]");
		PMTSharedPreferences.getInstance(getContext()).clearTimeStamp();
		
		SyncData syncData = new SyncData(getContext(), new HttpInterface() {
			
			@Override
			public void onSuccess(String result) {
				if(callBack != null) callBack.onSuccess(result);
			}
			
			@Override
			public void onStart() {
				if(callBack != null) callBack.onStart();
			}
			
			@Override
			public void onFinish() {
				Bundle bundle = new Bundle();
				bundle.putInt(UpdateDataBroadcast.UpdateDataAction.RELOADDATA.toString(), 1);
				// A new UpdateDataBroadcast is built here because login's sync may already have
				// set the field to null.
				new UpdateDataBroadcast(getContext(), null).send(bundle);
				
				if(callBack != null) callBack.onFinish();
			}
			
			@Override
			public void onFailure(ErrorInterface errorMessage) {
				if(callBack != null) callBack.onFailure(errorMessage);
			}
		});
		syncData.execute();
		
	}
	
	public void login(final String loginID, String loginPW,final HttpInterface callBack){
		
		HashMap<String, String> params= new HashMap<String, String>();
	
		if (!Values.getServerInfo().VTCVersion()) {
			params.put(LOGIN_API_KEY, LOGIN_API_VALUE);
			params.put(USER_LOGIN_KEY, USER_LOGIN_VALUE);
		} else {
			params.put(ADD_HWID_KEY, "0");
		}
		
		params.put(LOGIN_ID, loginID);
		params.put(LOGIN_PASSWORD, loginPW);
		params.put(HWID, InstallationIdentifier.id(getContext()));
		
		login(params, callBack);
		
	}
	
	/********** 忘記密碼 **********/
	public void forget(String acc,final HttpInterface mycallBack){
		
		// An empty account shows the forgot-password dialog with the username alert and returns
		// with no request and no callback.
		if(acc.isEmpty()){
			ErrorBean error = new ErrorBean();
			error.setError_message(getContext().getString(R.string.username_alert));
			DialogConstants.createForgotPwDialog(getContext(), error, null);
			return;
		}
		
		GetAsyncCustomUrl(Values.getServerInfo().getForgetPwUrl(getContext(), acc), null, false, new HttpInterface() {
			@Override
			public void onSuccess(String result) {
				// Success opens the same dialog with no error, and failure passes the error to it.
				DialogConstants.createForgotPwDialog(getContext(), null, null);
				if(mycallBack != null) mycallBack.onSuccess(result);
			}
			
			@Override
			public void onStart() {
				String pdTitle = getContext().getString(R.string.progressTitle);
				String loginInfo = getContext().getString(R.string.waiting);
				pd = ProgressDialog.show(getContext(), pdTitle, loginInfo, true, false);
				if(mycallBack != null) mycallBack.onStart();
			}
			
			@Override
			public void onFinish() {
				pd.dismiss(); pd = null;
				if(mycallBack != null) mycallBack.onFinish();
			}
			
			@Override
			public void onFailure(ErrorInterface errorMessage) {
				DialogConstants.createForgotPwDialog(getContext(), errorMessage, null);
				if(mycallBack != null) mycallBack.onFailure(errorMessage);
			}
		});
	}
}
