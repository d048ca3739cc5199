/*
 * Forwards account actions from the login page to MemberModel and redraws the page from the
 * member's state. Login and logout pass a callback whose onFinish calls showMember, so the page
 * refreshes whether the request succeeded or failed. The other actions pass no such callback and
 * leave the page as it is. Device data (flavor, version code and installation id) shows in every
 * state.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.BuildConfig;
import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.LoginPageViewInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.social.SocialManager;
import com.cydenix.jmbookstore.interfaces.SocialInterface;

/**
 * The login page: login, logout, forgotten password, register, support and change password go to
 * MemberModel; the page shows the member and the device and the button that fits.
 */
public class LoginPresenterImpl extends PresenterInterface {

	@Override
	public void onViewCreated() {
		showMember();
	}

	/**
	 * A logged-in member's account shows with the logout button; logged out, the fields keep what was
	 * typed (a refused login leaves it for correction) and the login button shows.
	 */
	private void showMember() {
		// Returns without doing anything when the view is not the login page, since every call
		// below needs that interface.
		if (!(getView() instanceof LoginPageViewInterface)) return;
		LoginPageViewInterface page = (LoginPageViewInterface) getView();
		MemberBean member = MemberModel.getInstance().getMember();
		if (member.isLoginStatus()) {
			page.setUserInfo(member.getUserName(), member.getUserPass());
			page.LogOutButtonEnable();
		} else {
			page.LoginButtonEnable();
		}
		// Shown in both the logged-in and logged-out states.
		page.setDeviceData(BuildConfig.FLAVOR, String.valueOf(BuildConfig.VERSION_CODE), InstallationIdentifier.id(getView().getContext()));
	}

	private HttpInterface refresh() {
		return new HttpInterface() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Runs on success and failure alike; the view may have gone while the request ran.
				if (getView() != null) showMember();
			}

			@Override
			public void onFailure(ErrorInterface error) {
			}
		};
	}

	public void Login(String userName, String userPass) {
		MemberModel.getInstance().login(getView().getContext(), userName, userPass, refresh());
	}

	public void Logout() {
		MemberModel.getInstance().logout(getView().getContext(), refresh());
	}

	public void Forget(String userName) {
		// With a null callback, nothing here reacts when the request ends.
		MemberModel.getInstance().forget(getView().getContext(), userName, null);
	}

	public void Register() {
		MemberModel.getInstance().Register(getView().getContext());
	}

	public void Support() {
		MemberModel.getInstance().Support(getView().getContext());
	}

	public void ChangePw(String userName, String password) {
		MemberModel.getInstance().ChangePw(getView().getContext(), userName, password);
	}

	public void Clear() {
		MemberModel.getInstance().Clear();
		((LoginPageViewInterface) getView()).setUserInfo("", "");
		// Redraws after the fields are emptied, so the logged-out branch shows them blank.
		showMember();
	}

	/**
	 * Outside sign-in: the service's own login (not available in this build, see SocialManager).
	 */
	public void socialLogin(String type) {
		SocialInterface social = SocialManager.getInstance().getSocial(type);
		// An unknown type gives null, and nothing happens.
		if (social != null) social.Login(getView().getContext());
	}

	@Override
	public boolean Lock() {
		return true;
	}
}
