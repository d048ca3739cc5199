/*
 * Posts the given parameters, or an empty set when they are null, to the payment URL from the
 * server info. A non-cancelable progress dialog stays up from onStart to onFinish, and every
 * callback is passed on to the caller when one is given.
 */
package com.cydenix.jmbookstore.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.Http;

public class PaymentGetUserInfoHttp extends Http{

	ProgressDialog pd;
	
	public PaymentGetUserInfoHttp(Context context, boolean IsShowErrorDialog) {
		super(context, IsShowErrorDialog);
	}
	
	public void getInfo(final RequestParams params,final HttpInterface mycallBack){
		
		RequestParams post = (params == null)? new RequestParams():params;
		
		PostAsyncCustomUrl(Values.getServerInfo().getPaymentRescUrl(), post, true, new HttpInterface() {
			
			@Override
			public void onSuccess(String result) {
				if(mycallBack != null) mycallBack.onSuccess(result);
			}
			
			@Override
			public void onStart() {
				String pdTitle = getContext().getString(R.string.progressTitle);
				String waiting = getContext().getString(R.string.paymentWaitng);
				
				// Opened with indeterminate true and cancelable false, so only onFinish removes
				// it; every call on this instance reuses pd.
				pd = ProgressDialog.show(getContext(), pdTitle, waiting, true, false);
				
				if(mycallBack != null) mycallBack.onStart();
			}
			
			@Override
			public void onFinish() {
				pd.dismiss(); pd = null;
				
				if(mycallBack != null) mycallBack.onFinish();
			}
			
			@Override
			public void onFailure(ErrorInterface errorMessage) {
				if(mycallBack != null) mycallBack.onFailure(errorMessage);
			}
		});
		
	
	}
	
}
