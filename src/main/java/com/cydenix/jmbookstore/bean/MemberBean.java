/*
 * Persisted member record whose user name is unique; it holds login details, a device id and the
 * last server reply, and it also serves as the login error through ErrorInterface. Its login check
 * also passes whenever the server info says login is not required. readBook, CheckLogin and addFav
 * all depend on that check and open the please-login dialog through DialogConstants when it fails.
 * Otherwise readBook picks a read, preview or payment dialog from the book's state, and addFav
 * toggles a favourite and broadcasts the change.
 */
package com.cydenix.jmbookstore.bean;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.MemebrIsLoginListener;
import com.cydenix.jmbookstore.model.PreviewCodeModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;

@SuppressWarnings("serial")
public class MemberBean extends SugarRecord implements ErrorInterface {
	/**
	 * Stored as text and defaults to "NO"; nothing in this class reads it.
	 */
	private String superuser = "NO";
	/**
	 * Marked unique for the ORM table, so at most one stored member per user name.
	 */
	@Unique
	private String userName = "";
	private String userPass = "";
	private String hwid = "";
	/**
	 * msg, msgCode and confirm_msg feed the ErrorInterface getters below.
	 */
	private String msg;
	private String msgCode;
	private String xlogin;
	private String confirm_msg;
	/**
	 * Raw flag only; callers should use isLoginStatus, which can be true while this is false.
	 */
	private boolean loginStatus = false;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public String getXlogin() {
		return xlogin;
	}

	public void setXlogin(String xlogin) {
		this.xlogin = xlogin;
	}

	public String getSuperuser() {
		return superuser;
	}

	public void setSuperuser(String superuser) {
		this.superuser = superuser;
	}

	public String getConfirm_msg() {
		return confirm_msg;
	}

	public void setConfirm_msg(String confirm_msg) {
		this.confirm_msg = confirm_msg;
	}

	@Override
	public String getMessage() {
		// Falls back to confirm_msg only when msg is null, so an empty msg still wins.
		return getMsg() != null ? getMsg() : getConfirm_msg();
	}

	@Override
	public String getCode() {
		return getMsgCode();
	}

	@Override
	public ErrorType getType() {
		return ErrorType.LOGIN;
	}

	public String getHwid() {
		return hwid;
	}

	public void setHwid(String hwid) {
		this.hwid = hwid;
	}

	public boolean isLoginStatus() {
		// Passes when the member logged in or the server does not require login, e.g. loginStatus
		// false and mustLogin() false gives true.
		return loginStatus || !Values.getServerInfo().mustLogin();
	}

	public void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}

	/**
	 * Opens the book, or asks for login, preview or payment first.
	 * 
	 * @param context
	 * @param List
	 * @param data
	 */
	public void readBook(Context context, boolean List, BookInterface data) {
		// Login is demanded only for books that require it; a book whose mustLogin is false goes
		// straight to the ownership checks.
		if (!isLoginStatus() && data.mustLogin()) {
			DialogConstants.createPleaseLoginDialog(context);
		} else if (data.getBookIsBought() || data.getBookIsPreview()
				|| data.isOpenInWebXmlReader()) {
			DialogConstants.createReadBookDialog(context, List, data);
		} else {
			// An unowned book gets the preview dialog only when a usable preview code exists and
			// the book allows preview; otherwise it gets the payment dialog.
			if (PreviewCodeModel.getInstance().hasCanUseCode()
					&& data.canPreview()) {
				DialogConstants.createPreviewBookDialog(context, data);
			} else {
				DialogConstants.createPaymentDialog(context, data);
			}
		}
	}

	public void CheckLogin(Context context, MemebrIsLoginListener listener,
			boolean forceLogin) {
		// With forceLogin false the listener runs even when logged out.
		if (!isLoginStatus() && forceLogin) {
			DialogConstants.createPleaseLoginDialog(context);
		} else if (listener != null) {
			listener.IsLogin();
		}
	}

	public void addFav(Context context, BookInterface data) {
		if (isLoginStatus()) {
			// add fav
			boolean sendbroadcast = true;
			// Created up front but sent only if sendbroadcast is still true at the end.
			BookStoreBroadcast bookstoreBroadcast = new BookStoreBroadcast(
					context, null);
			String displayMsg = "";
			boolean isBook = data.getBookIsBought();
			boolean isFav = data.isFav();
			// Adding needs a bought book; an unbought one opens payment instead and sends neither
			// broadcast nor toast.
			if (!isFav) {
				if (isBook) {
					data.saveFav();
					displayMsg = context.getString(R.string.addFav);
				} else {
					DialogConstants.createPaymentDialog(context, data);
					sendbroadcast = false;
				}
			} else {
				// Removing is allowed whether or not the book is bought.
				data.removeFav();
				displayMsg = context.getString(R.string.removeFav);

			}
			if (sendbroadcast) {
				bookstoreBroadcast.send(null);
			}
			if (!TextUtils.isEmpty(displayMsg)) {
				Toast.makeText(context, displayMsg, Toast.LENGTH_SHORT).show();
			}
		} else {
			DialogConstants.createPleaseLoginDialog(context);
		}
	}
}
