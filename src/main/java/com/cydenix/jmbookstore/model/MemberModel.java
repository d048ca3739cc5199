/*
 * Keeps the signed-in member as one stored MemberBean and routes account actions around it. Reads
 * go through getMember, which falls back to a fresh logged-out bean when nothing can be read, and
 * logout and Clear change that bean and save it. Login, logout and password recovery go through
 * LoginHttp with callbacks that tolerate a null listener, while registration, support and password
 * change open web view screens through an Intent.
 */
package com.cydenix.jmbookstore.model;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.http.LoginHttp;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.social.SocialManager;

public class MemberModel extends ModelInterface<MemberBean> {

    /**
     * Lazily creates the single shared model, locking on the class so that two threads arriving
     * together still build only one instance.
     */
    public static MemberModel getInstance(){
        if (mInstance == null){
            synchronized (MemberModel.class){
                if (mInstance == null){
                    mInstance = new MemberModel();
                }
            }
        }
        return mInstance;
    }

    private static MemberModel mInstance;

    private MemberModel(){
        super(MemberBean.class);
    }

    /**
     * Returns the first stored member row; an empty table makes get(0) throw, and that or any
     * other failure yields a new logged-out bean that is not yet saved.
     */
    public MemberBean getMember(){
        try {
            return getInstance().getAllList().get(0);
        } catch (Exception e) {
            MemberBean member = new MemberBean();
            member.setLoginStatus(false);
            return member;
        }
    }

    /**
     * Signs out of every social login and marks the member logged out locally; when no member row
     * existed, the fallback bean from getMember is the one that gets saved.
     */
    public void logoutWithOutConnection(){
        SocialManager.getInstance().LoginOutAllSocial();
        MemberBean memberBean = getMember();
        memberBean.setLoginStatus(false);
        memberBean.save();
    }

    public void logout(Context activity, final HttpInterface callBack){
        // Local logout happens before the request, so the device shows as logged out even if the
        // server call fails.
        logoutWithOutConnection();
        // Each event is passed on only when a callback was given, so callers may pass null and
        // ignore the result.
        new LoginHttp(activity, false).logout(new HttpInterface() {
            @Override
            public void onSuccess(String msg) {
                if(callBack != null){
                    callBack.onSuccess(msg);
                }
            }

            @Override
            public void onStart() {
                if(callBack != null){
                    callBack.onStart();
                }
            }

            @Override
            public void onFinish() {
                if(callBack != null){
                    callBack.onFinish();
                }
            }

            @Override
            public void onFailure(ErrorInterface error) {
                if(callBack != null){
                    callBack.onFailure(error);
                }
            }
        });
    }


    public void login(Context activity, String account, String password, final HttpInterface callBack){
        // Credentials are handed to LoginHttp as given, and every event is forwarded to callBack
        // when one was supplied.
        new LoginHttp(activity, false).login(account, password, new HttpInterface() {
            @Override
            public void onSuccess(String msg) {
                if(callBack != null){
                    callBack.onSuccess(msg);
                }
            }

            @Override
            public void onStart() {
                if(callBack != null){
                    callBack.onStart();
                }
            }

            @Override
            public void onFinish() {
                if(callBack != null){
                    callBack.onFinish();
                }
            }

            @Override
            public void onFailure(ErrorInterface error) {
                if(callBack != null){
                    callBack.onFailure(error);
                }
            }
        });
    }

    /**
     * Registration happens in a web view screen built by IntentExtraManager, not through
     * LoginHttp.
     */
    public void Register(Context activity){
        Intent intent = IntentExtraManager.startRegWebView(activity);
        Values.startCustomActivity(activity, intent, false, false);
    }

    public void Support(Context activity){
        Intent intent = IntentExtraManager.startSupportWebView(activity);
        Values.startCustomActivity(activity, intent, false, false);
    }

    public void forget(Context activity, String account, final HttpInterface callBack){
        // Password recovery needs only the account; its outcome reaches the caller only through
        // callBack.
        new LoginHttp(activity, false).forget(account, new HttpInterface() {
            @Override
            public void onSuccess(String msg) {
                if(callBack != null){
                    callBack.onSuccess(msg);
                }
            }

            @Override
            public void onStart() {
                if(callBack != null){
                    callBack.onStart();
                }
            }

            @Override
            public void onFinish() {
                if(callBack != null){
                    callBack.onFinish();
                }
            }

            @Override
            public void onFailure(ErrorInterface error) {
                if(callBack != null){
                    callBack.onFailure(error);
                }
            }
        });
    }

    public void ChangePw(Context activity, String oldPw, String newPw){
        // Both the old and the new password are packed into the web view intent, which performs
        // the change.
        Intent intent = IntentExtraManager.startPasswordWebView(activity, oldPw, newPw);
        Values.startCustomActivity(activity, intent, false, false);
    }

    /**
     * Wipes the saved user name and password as well as the login flag, unlike
     * logoutWithOutConnection, which keeps the credentials.
     */
    public void Clear() {
        MemberBean member = getMember();
        member.setUserName("");
        member.setUserPass("");
        member.setLoginStatus(false);
        member.save();
    }

}
