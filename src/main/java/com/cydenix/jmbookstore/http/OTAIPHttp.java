/*
 * Posts to a URL the caller supplies, sending empty parameters when post is null, and passes all
 * four callbacks on unchanged when a callback is given.
 */
package com.cydenix.jmbookstore.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.Http;

public class OTAIPHttp extends Http{

	public OTAIPHttp(Context context, boolean IsShowErrorDialog) {
		super(context, IsShowErrorDialog);
	}

	public void getOTA(String url, final RequestParams post,final HttpInterface mycallBack){

		// Unlike the other requests here, this URL does not come from the server info.
		PostAsyncCustomUrl(url, post == null ? new RequestParams():post, true, new HttpInterface() {
			@Override
			public void onSuccess(String result) {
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
}
