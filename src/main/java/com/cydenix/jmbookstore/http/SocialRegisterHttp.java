/*
 * Registers a user account by posting the bean's email, password, device hardware id and MD5 code
 * to the current server's create-user URL. A progress dialog is shown when the request starts and
 * dismissed when it finishes. Each event is also forwarded to the caller's callback.
 */
package com.cydenix.jmbookstore.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.SocialUserBean;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.Http;

public class SocialRegisterHttp extends Http {
	/**
	 * Holds the dialog opened in onStart until onFinish dismisses it.
	 */
	ProgressDialog pd;

	public SocialRegisterHttp(Context _context, boolean _debug) {
		super(_context, _debug);
	}

	/**
	 * Request parameter keys the server expects for each field.
	 */
	public static final String EMAIL = "email";
	public static final String PASS = "password";
	public static final String HWID = "use_HWID";
	public static final String MD5 = "md5code";

	public void register(SocialUserBean userBean, final HttpInterface mycallBack) {

		RequestParams params = new RequestParams();

		params.put(SocialRegisterHttp.EMAIL, userBean.getEmail());
		params.put(SocialRegisterHttp.PASS, userBean.getPassword());
		// The hardware id is derived using the context this instance was built with.
		params.put(SocialRegisterHttp.HWID, userBean.getHWID(getContext()));
		params.put(SocialRegisterHttp.MD5, userBean.getMD5());

		Log.d("debug_pmt", "SocialRegisterHttp params::");
		PostAsyncCustomUrl(Values.getServerInfo().getCreateUserUrl(), params, false, new HttpInterface() {

			@Override
			public void onSuccess(String content) {
				Log.d("debug_pmt", "SocialRegisterHttp onSuccess::");
				if (mycallBack != null)
					mycallBack.onSuccess(content);
			}

			@Override
			public void onStart() {

				/* showprogress */
				String progressTitle = getContext().getString(R.string.progressTitle);
				String progressMsg = getContext().getString(R.string.social_register_user);
				// The dialog is indeterminate and not cancelable. onFinish dereferences pd without
				// a check, so it relies on onStart having run first.
				pd = ProgressDialog.show(getContext(), progressTitle, progressMsg, true, false);

				if (mycallBack != null)
					mycallBack.onStart();
			}

			@Override
			public void onFinish() {
				/* dismiss progress */
				pd.dismiss();
				pd = null;

				if (mycallBack != null)
					mycallBack.onFinish();
			}

			@Override
			public void onFailure(ErrorInterface ei) {
				Log.d("debug_pmt", "SocialRegisterHttp onFailure::"+ei.getMessage());
				if (mycallBack != null)
					mycallBack.onFailure(ei);
			}
		});

	}
}
