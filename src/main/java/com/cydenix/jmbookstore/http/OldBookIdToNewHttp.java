/*
 * Maps an old book id to the current one through the server and opens that book's detail screen.
 * The reply's "bookid" decides between failure and navigation. Its "type" picks the server type
 * whose book-type prefix is joined to the id.
 */
package com.cydenix.jmbookstore.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.ErrorBean;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.object.IntentExtraManager;

/**
 * the return ebook id to new and show book detail
 */
public class OldBookIdToNewHttp extends Http{
	
	ProgressDialog pd;
	public static final String BOOKID = "bookid";

	public OldBookIdToNewHttp(Context context, boolean IsShowErrorDialog) {
		super(context, IsShowErrorDialog);
	}
	
	public void getNewBookID(String OldBookId, final HttpInterface mycallBack){
		
		RequestParams params= new RequestParams();
		params.put(BOOKID, OldBookId);

		Log.d("debug_pmt", "OldBookID: " + "url");
		PostAsyncCustomUrl(Values.getServerInfo().getOldBookidToNew(), params, false, new HttpInterface() {
			
			@Override
			public void onSuccess(String result) {
				JSONObject obj = JSON.parseObject(result);
				String tab = obj.getString("type");
				String bookID = obj.getString("bookid");

				// A returned id of "0" is reported as a failure with the qr_nobookid message from
				// inside onSuccess, and the caller's onSuccess is skipped; with no callback
				// nothing is shown.
				if(bookID.equals("0")){
					//return error noBookId

					if(mycallBack != null){

						ErrorBean error = new ErrorBean();
						error.setError_message(getContext().getString(R.string.qr_nobookid));
						mycallBack.onFailure(error);
					}
					return;
				}
				
				Values.ServerType type = null;
				// Any type other than BOOK, COMIC or MAGAZINE leaves type null: no screen opens,
				// but the caller still gets onSuccess.
				if(tab.equals("BOOK")) type =  Values.ServerType.EBOOK;
				else if(tab.equals("COMIC")) type = Values.ServerType.COMIC;
				else if(tab.equals("MAGAZINE")) type = Values.ServerType.MAG;
				
				//Go Detail
				if(type != null){
					
				// The new id is plain string joining: a book type of X and a bookid of "123" give
				// "X123".
				String newBookID = Values.serverInfos.get(type).getBookType()+bookID;
				Intent intent =  IntentExtraManager.startGridActivityByHHC(getContext(), newBookID, type, "");
				Values.startCustomActivity(getContext(), intent, false, true);
				}
				
				if(mycallBack != null) mycallBack.onSuccess(result);
				
			}
			
			@Override
			public void onStart() {
				String pdTitle = getContext().getString(R.string.progressTitle);
				String waiting = getContext().getString(R.string.donwnloadInfo);
				
				// Indeterminate and not cancelable, so the user cannot dismiss it while the lookup
				// runs.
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
