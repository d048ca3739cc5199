/*
 * Downloads a page in the background, adds a mobile viewport meta tag when the markup lacks one,
 * writes the result to savePath and passes the same text to the caller's callback. onPreExecute
 * shows a blocking progress dialog and onPostExecute removes it. doInBackground runs the request
 * and forwards each event of the inner callback to the outer one. Cancelling the task cancels the
 * underlying request.
 */
package com.cydenix.jmbookstore.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.Http;

import java.io.FileOutputStream;
import java.io.IOException;

public class SaveHttp extends AsyncTask<Void, Void, Void> {

	ProgressDialog pd;
	Http http;
	Context context;
	String url = "";
	String savePath = "";
	HttpInterface callBack;

	public SaveHttp(Context _context, String _url, String filePath, HttpInterface _callback) {
		context = _context;
		callBack = _callback;
		url = _url;
		savePath = filePath;
		http = new Http(context, true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The caller may get onStart twice: once here, and again if the request forwards its own
		// start event.
		if (callBack != null)
			callBack.onStart();
		/* showprogress */
		String progressTitle = context.getString(R.string.progressTitle);
		// The dialog is indeterminate and not cancelable, so the user cannot close it; only
		// onPostExecute dismisses it.
		pd = ProgressDialog.show(context, progressTitle, null, true, false);
	}

	@Override
	protected void onCancelled() {
		if (http != null)
			http.cancel();
	}

	@Override
	protected Void doInBackground(Void... params) {
		http.PostSyncCustomUrl(url, null, true, new HttpInterface() {

			@Override
			public void onSuccess(String content) {

				// add a viewport meta tag when the page has none
				if (content.contains("width=device-width")) {

				} else {
					// Every exact lowercase <head> is replaced, so "<html><head><title>" becomes
					// "<html><head>\n <meta .../><title>". A head tag with attributes or in other
					// casing is left as is.
					content = content.replace("<head>", "<head>\n <meta name=\"viewport\" content=\"width=device-width\" />");
				}
				@SuppressWarnings("resource")
				FileOutputStream outputStream;
				try {
					outputStream = new FileOutputStream(savePath);
					// getBytes() with no argument encodes the text in the platform default
					// charset.
					outputStream.write(content.getBytes());
					outputStream.close();
				} catch (IOException e) {
				}

				// The caller receives the modified markup, the same text that was written to
				// savePath.
				if (callBack != null)
					callBack.onSuccess(content);
			}

			@Override
			public void onStart() {
				if (callBack != null)
					callBack.onStart();
			}

			@Override
			public void onFinish() {
				if (callBack != null)
					callBack.onFinish();
			}

			@Override
			public void onFailure(ErrorInterface ei) {
				if (callBack != null)
					callBack.onFailure(ei);
			}
		});

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		/* dismiss progress */
		if (pd != null)
			pd.dismiss();
		pd = null;
	}

}
