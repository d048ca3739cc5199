/*
 * Loads the book's payment page in a web view and asks the server which books the member owns each
 * time a page finishes loading. onViewCreated looks the book up once and shares it with the
 * purchase check. The check marks and saves the book when its id is listed, and it sends one
 * broadcast per check with the outcome.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.http.PaymentGetUserInfoHttp;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.pmtbroadcast.PaymentBroadcast;
import com.cydenix.jmbookstore.view.PaymentView;
import com.loopj.android.http.RequestParams;

/**
 * The payment page of one book (extra "bookid"): its profile's purchase page for the member and
 * this device. After each page has loaded, the member's purchases are read back
 * (PaymentGetUserInfoHttp); a bought book is marked so, and the outcome goes out as a
 * PaymentBroadcast.
 */
public class PaymentPresenterImpl extends PresenterInterface {
	/**
	 * Null when the extras or the id are missing; onViewCreated then stops before loading any
	 * page, so checkPurchase never runs without a book.
	 */
	private BookInterface book;

	@Override
	public void onViewCreated() {
		Context context = getView().getContext();
		Bundle extras = ((Activity) context).getIntent().getExtras();
		book = extras == null ? null : AllBookModel.getInstance().getBookById(extras.getString("bookid"));
		if (book == null) return;
		MemberBean member = MemberModel.getInstance().getMember();
		DeviceInfo device = DeviceInfo.getSize(context);
		// The org id fills the first three slots. The rest are the book type, the member's login,
		// this installation's id and the real screen width and height as strings.
		ServerInfo.PaymentObject payment = new ServerInfo.PaymentObject(book.getOrgId(), book.getOrgId(), book.getOrgId(),
				book.getBookTypeId(), member.getXlogin(), InstallationIdentifier.id(context),
				String.valueOf(device.getRealWidth()), String.valueOf(device.getRealHeight()));
		PaymentView view = (PaymentView) getView();
		view.setWebClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String url) {
				// Runs after every finished page, so a flow of several pages sends one broadcast
				// per page.
				checkPurchase();
			}
		});
		// The URL comes from the server info for the book's own server type, not from the current
		// profile.
		view.loadUrl(Values.serverInfos.get(book.getServerType()).getPaymentUrl(payment));
	}

	private void checkPurchase() {
		final Context context = getView().getContext();
		RequestParams params = new RequestParams();
		params.put("xlogin", MemberModel.getInstance().getMember().getXlogin());
		new PaymentGetUserInfoHttp(context, false).getInfo(params, new HttpInterface() {
			@Override
			public void onSuccess(String result) {
				JSONArray purchases = JSON.parseObject(result).getJSONArray("purchases");
				// A missing purchases array counts as not paid. The match uses getBookId, while
				// the page was built from getOrgId.
				boolean paid = purchases != null && purchases.contains(book.getBookId());
				if (paid) {
					book.setPurchased();
					book.save();
				}
				Bundle bundle = new Bundle();
				// The key is the action's name and the value is always "1", so receivers tell
				// success from failure by which key is present.
				bundle.putString((paid ? PaymentBroadcast.PaymentAction.PAYMENTSUCCESS : PaymentBroadcast.PaymentAction.PAYMENTFAILED).toString(), "1");
				new PaymentBroadcast(context, null).send(bundle);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(ErrorInterface error) {
			}
		});
	}

	@Override
	public boolean Lock() {
		return true;
	}
}
