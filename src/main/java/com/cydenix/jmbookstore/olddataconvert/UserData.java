/*
 * Converts the old saved login (auto-login switch, xLogin value, email and password files) into
 * one member record that replaces all existing members, then deletes the old files.
 */
package com.cydenix.jmbookstore.olddataconvert;

import android.util.Log;

import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.interfaces.DataConverInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

public class UserData extends DataConverInterface{

	@Override
	public boolean processBeforeGetData() {
		return true;
	}

	@Override
	public void processOldDataToNewData() {
		//原本资料转新增的资料，如果使用者有更动信息请修改此处，
		String autoLogin = LoadStringFromFile(getAutoLoginDDp());
		String xLogin = LoadStringFromFile(getxLoginDDp());
		String email = LoadStringFromFile(getLoginEmailDDp());
		String password = LoadStringFromFile(getLoginPasswordDDp());
		// When isEmpty reports the values empty, the method returns before it touches members or
		// files.
		if(isEmpty(autoLogin,xLogin,email,password))
			return;
		MemberModel.getInstance().deleteAll();
		MemberBean member = new MemberBean();
		Log.d("debug_pmt", "email::" +email);
		member.setXlogin(xLogin);
		// Only the exact string ON turns login status on; any other value, such as on, leaves it
		// off.
		member.setLoginStatus(autoLogin.equals("ON")?true:false);
		member.setUserName(email);
		member.setUserPass(password);
		member.setHwid(InstallationIdentifier.id(MyApplication.getContext())); //设定目前的 HWID
		member.save();
		PMTSharedPreferences.getInstance(MyApplication.getContext()).clearTimeStamp(); //清除上一个帐号的时间戳
		// The old files are removed last, after the member has been saved.
		deleteFile(getAutoLoginDDp(),getxLoginDDp(),getLoginEmailDDp(),getLoginPasswordDDp());
	}
}
