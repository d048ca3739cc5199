/*
 * Redeems an entered code against the configured server and stores what it unlocks in the local
 * magazine models. getJoyData adds a device id and a check code to the parameters, sends an
 * asynchronous GET, and then takes one of two paths. A picked result saves either a list of child
 * issues or a single magazine, copies read dates from book history and notifies listeners. Any
 * other result maps the server's result code to a toast or a password prompt. The progress dialog
 * field is shared with the callbacks, and the context must be an Activity because the callbacks
 * cast it to post work to the UI thread.
 */
package com.cydenix.jmbookstore.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.BookHistoryBean;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.model.BookHistoryModel;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JoyCodeHttp extends Http {


	public static final String HWID = "HWID";
	public static final String PUCODE = "pucode";
	public static final String PASS = "pass";
	public static final String CC = "checkcode";
	ProgressDialog pd;
	
	
	public JoyCodeHttp(Context context, boolean is_use_app_key) {
		super(context, is_use_app_key);
		// Clears child-issue rows stored under an empty code before the request flow can run; the
		// broadcast field below is also built at construction, from the base class's getContext().
		JoyMagazineChlidModel.getInstance().deleteByJoycode("");
		this.context = context;
	}
	
	/**
	 * With hasBookShelf set, a code whose channel is already saved shows the repeat dialog and
	 * returns before any callback or request. Exceptions in that check, such as from null params,
	 * are swallowed and the request goes ahead.
	 */
	public void getJoyData(HashMap<String, String> params, final HttpInterface mycallBack, final boolean isAsync , final boolean hasBookShelf){
		
		try {
			if(hasBookShelf){
					if(JoyMagazineModel.getInstance().hasChannel(params.get(PUCODE))){
						DialogConstants.createJoyCodeRepeatDialog(getContext());
						return;
					}
				}
		} catch (Exception e) {
		}
		 
		// Null params become an empty map, so the request goes out with neither a device id nor a
		// check code.
		if(params==null){
			params = new HashMap<String, String>();
		}else{
			// The device id is added only when absent, so a 403 retry that passes myParams back in
			// keeps its id; the check code is recomputed and overwritten on every call.
			if(params.get(HWID) == null)params.put(HWID, InstallationIdentifier.id(getContext()));//add HWID
			String checkCode = "";
			String pucode = params.get(PUCODE) ;
			String pass = params.get(PASS) ;
			String hwID = params.get(HWID );
			if(pucode!=null)checkCode+=pucode;
			if(pass!=null)checkCode+=pass;
			if(hwID!=null)checkCode+=hwID;
			// Concatenates only the non-null values, in the order code, password, device id, then
			// hashes twice. For example, code "A1", password "p" and device id "X" give "A1pX",
			// whose uppercase MD5 is hashed and uppercased once more.
			checkCode = strtoupper(strtoupper(checkCode));
			params.put(CC, checkCode);
		}		
		// The callbacks work on this copy, and the 403 retry adds the new password to it before
		// calling again.
		final HashMap<String,String> myParams = new HashMap<String,String>(params);
		Log.d("debug_pmt", "joycode url:: -- data --");
		Log.d("debug_pmt", "joycode params:: -- data --");
		String progressTitle2 = getContext().getString(R.string.progressTitle);
		String progressTitle = progressTitle2;;
		String bookInfo = getContext().getString(R.string.donwnloadInfo);
		// The dialog is shown only for asynchronous calls, cannot be cancelled by the user, and is
		// dismissed by whichever callback path ends the request.
		if(isAsync)pd = ProgressDialog.show(getContext(), progressTitle, bookInfo, true, false);
		if(mycallBack!=null)mycallBack.onStart();
		
		HttpUrl.Builder builder = HttpUrl.parse(Values.getServerInfo().getJoyCodeUrl()).newBuilder();
		if(!params.isEmpty()){
			for(Map.Entry<String, String> m:params.entrySet()){
				builder.addQueryParameter(m.getKey(), m.getValue());
			}
		}
		
		Request request = new Request.Builder().url(builder.build()).build();
		// A new client is built for each call, with 25-second connect and write timeouts and a
		// 30-second read timeout.
		OkHttpClient client = new OkHttpClient.Builder().connectTimeout(25, TimeUnit.SECONDS).writeTimeout(25, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
		// OkHttp runs these callbacks on a background thread, which is why the toasts and dialogs
		// are posted through runOnUiThread.
		client.newCall(request).enqueue(new okhttp3.Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
					String json = response.body().string();
					
					Log.d("debug_pmt", "joycode json:: -- data --");
					
					JSONObject jsonObject;
					boolean picked;
					try {
						jsonObject = JSON.parseObject(json);
						
						// A missing pick_result unboxes null and throws here, which is handled as a failed access.
						picked = jsonObject.getBoolean("pick_result");
					} catch (Exception e) {
						response.close();
						// Parse failures reuse the network-failure path, so onStart is still
						// paired with onFinish.
						onFailure(call, new IOException(e));
						return;
					}
					if(picked){
						
						JSONObject  joyMag = jsonObject.getJSONObject("magazine");
						// Without a magazine object nothing is stored or broadcast, but onSuccess
						// and onFinish still run.
						if(joyMag!=null){
							Log.d("debug_pmt", "joycode::magazine::");
							String str = joyMag.getString("issuess");
							String name = "" ;
							if(joyMag.containsKey("magazine_type_name"))name = joyMag.getString("magazine_type_name");
							String is_show_banner = "0" ;
							if(joyMag.containsKey("type_show_banner"))is_show_banner = joyMag.getString("type_show_banner");
							String banner_http = "" ;
							if(joyMag.containsKey("type_banner"))banner_http = joyMag.getString("type_banner");
							String pucode = "" ;
							if(joyMag.containsKey("pucode"))pucode = joyMag.getString("pucode");
							Log.d("debug_pmt", "joyMag::issuess::"+str);
							List<JoyMagazineChlidBean> list;
							// An "issuess" field selects the multi-issue path; without it, the
							// magazine object itself is treated as one book.
							if(str!= null){
								Log.d("debug_pmt", "joyMag::issuess::");
								// Old child rows for this code are deleted before the new list is
								// saved, so entering the same code again replaces its issues
								// rather than duplicating them.
								JoyMagazineChlidModel.getInstance().deleteByJoycode(myParams.get(PUCODE));
								list = JSON.parseArray(str, JoyMagazineChlidBean.class);
								for (JoyMagazineChlidBean item : list){
									item.setJoycode(myParams.get(PUCODE));
									item.setJoycodepassword(myParams.get(PASS));
									updateBookHistory(item);
								}
								JoyMagazineChlidModel.getInstance().saveList(list);
								
								Log.d("debug_pmt", "joyMag::issuess delJoyCode::");
								// The channel is deleted and then saved again, so its name, banner
								// flag (default "0") and banner link are replaced by the latest
								// response.
								JoyMagazineModel.getInstance().delJoyCode(myParams.get(PUCODE));
								Log.d("debug_pmt", "joyMag::issuess delJoyCode success::");
								JoyMagazineModel.getInstance().saveChannel(name,false,myParams.get(PUCODE),myParams.get(PASS),is_show_banner,banner_http,pucode);
								Log.d("debug_pmt", "joyMag::issuess saveChannel success::");
							}else{
								Log.d("debug_pmt", "joyMag::JoyMagazineBean");
								// The magazine object is serialized back to a string and parsed
								// into the bean type.
								JoyMagazineBean joyMagazine = JSON.parseObject(joyMag.toJSONString(), JoyMagazineBean.class);
								Log.d("debug_pmt", "joyMag::JoyMagazineBean success");
								updateBookHistory(joyMagazine);
								JoyMagazineModel.getInstance().saveBook(joyMagazine, myParams.get(PUCODE),myParams.get(PASS));
							}
							
							if(isAsync){
									Log.d("debug_pmt", "joyMag::toast - " + getContext().getString(R.string.joycode_success));
									((Activity) getContext()).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getContext(), getContext().getString(R.string.joycode_success), Toast.LENGTH_SHORT).show();
										}
									});
							}
							
							
							// The bookshelf opens only when the caller has one and the server
							// configuration asks for it; the store type is switched to LOCAL
							// first.
							if(hasBookShelf)
									if(Values.getServerInfo().ShowJoyPageAfterEnterJoyCode()){
										Log.d("debug_pmt", "joyMag::save");
										PMTSharedPreferences.getInstance(getContext()).saveBookStroeType(AllBookModel.BookStroeType.LOCAL.ordinal());
										Values.startCustomActivity(getContext(), IntentExtraManager.startBookShelf(getContext()), false , false);
									}
							Log.d("debug_pmt", "joyMag::send");
							bookStoreBroadcast.send(null);
								
						}
						if(mycallBack!=null){
							Log.d("debug_pmt", "joyMag:: mycallBack.onSuccess 2");
							mycallBack.onSuccess(json);
						}
						
						response.close();
						Log.d("debug_pmt", "joyMag:: finish");
						if(pd!=null){
							pd.dismiss();
							pd = null;
						}
						if(mycallBack!=null){
							mycallBack.onFinish();
						}
					}else{
						// A missing result_code reads as 0, so only the dialog is dismissed.
						int result_code = jsonObject.getIntValue("result_code");
						Log.d("debug_pmt", "result_code: -- data --");
						response.close();
						if(pd!=null){
							pd.dismiss();
							pd = null;
						}
						
						// Code 500 shows the password error, 404 shows not found and 403 asks for
						// a password; this branch itself calls neither onSuccess nor onFinish.
						if(result_code == 500)((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getContext(), context.getResources().getString(R.string.setting_password_error), Toast.LENGTH_SHORT).show();
							}
						});
						
						if(result_code == 404)((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getContext(), context.getResources().getString(R.string.setting_joycode_not_found), Toast.LENGTH_SHORT).show();
							}
						});
						
						if(result_code == 403){
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogConstants.createJoyPassDialog(getContext(), myParams, new DialogConstants.DialogCallBack() {
										@Override
										public void PositiveButton(Object object) {
											String Password="";
											// A non-String result fails the cast and leaves the
											// password empty, so no retry happens.
											try {Password = (String) object;
											} catch (Exception e) {}
											if(!Password.isEmpty()){
												myParams.put(PASS, Password);
												// The retry repeats the whole flow, including the
												// bookshelf duplicate check and a new progress
												// dialog.
												getJoyData(myParams, mycallBack, isAsync, hasBookShelf);
												}
										}
										
										@Override
										public void NegativeButton(Object object) {
											// Cancelling the password prompt reports success with
											// an empty body.
											if(mycallBack!=null)mycallBack.onSuccess("");
										}
									});
								}
							});
							
						}
					}
			}
			
			// Reached both by network errors and by the parse failures routed here from
			// onResponse.
			@Override
			public void onFailure(Call call, IOException e) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getContext(), context.getResources().getString(R.string.fail_access_server), Toast.LENGTH_SHORT).show();
					}
				});
				
				if(pd!=null){
					pd.dismiss();
					pd = null;
				}
				if(mycallBack!=null)mycallBack.onFinish();
			}
		});
		
	}

	public String strtoupper(String str){
		// Returns the MD5 hash from Encrypt in uppercase.
		return Encrypt.getMD5(str).toUpperCase();
	}
	
	Context context;
	BookStoreBroadcast bookStoreBroadcast = new BookStoreBroadcast(getContext(), null);
	
	/**
	 * Copies the read date from the first history entry whose book id matches. After a match,
	 * newbook is null, so later iterations throw and are caught, and only that first match is
	 * applied. A null id on the new book throws on every entry, and nothing is updated.
	 */
	private void updateBookHistory(BookInterface newbook) {
		BookHistoryModel bookHistoryModel = BookHistoryModel.getInstance();
		List<BookHistoryBean> olds = bookHistoryModel.getAllList();
		for(int x=0; x < olds.size(); x++ ){
			try {
				BookHistoryBean item = olds.get(x);
				String book_id = item.getBook_id();
				long t = item.getDate();
				if(newbook.getBookId().equals(book_id)){
					newbook.setRead_date(t);
					newbook.update();
					newbook = null;
				}
			} catch (Exception e) {}
		}

	}
	
}
