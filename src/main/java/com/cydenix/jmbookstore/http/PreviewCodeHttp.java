/*
 * Submits a preview code together with this installation's id to the preview-code URL, and passes
 * the four callbacks on unchanged when a callback is given.
 */
package com.cydenix.jmbookstore.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.Http;

public class PreviewCodeHttp extends Http{

	private static final String PREVIEWCODE = "previewcode";
	private static final String HWID = "HWID";

	public PreviewCodeHttp(Context context, boolean IsShowErrorDialog) {
		super(context, IsShowErrorDialog);
	}
	
	/********** PREVIEW CODE **********/
	public void getPreviewCode(String code, RequestParams post, final HttpInterface callBack){
		// A supplied RequestParams is filled in place, so the caller's object then also holds the
		// previewcode and HWID entries, replacing any earlier values under those keys.
		RequestParams params = (post==null)?new RequestParams():post;
		params.put(PREVIEWCODE, code);
		// HWID comes from InstallationIdentifier for this context, not from the caller.
		params.put(HWID, InstallationIdentifier.id(getContext()));
		
		String url = Values.getServerInfo().getPreviewCodeUrl();
		
		PostAsyncCustomUrl(url, params, false, new HttpInterface() {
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
				if(callBack != null) callBack.onFinish();
			}
			
			@Override
			public void onFailure(ErrorInterface errorMessage) {
				if(callBack != null) callBack.onFailure(errorMessage);
			}
		});
	}
}
