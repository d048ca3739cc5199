/*
 * Acts as the base for each social login provider. Init stores the login and get-user callbacks,
 * and subclasses report results through the getters, so Init must run before Login or
 * getSocialUser or those callbacks stay null. onStart and onStop are empty hooks to override.
 * Activity results must be forwarded to onActivityResult so a provider can finish its login flow.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;
import android.content.Intent;

public abstract class SocialInterface {

    public SocialLoginCallBack getSocialLoginCallBack() {
        return mSocialLoginCallBack;
    }

    public SocialGetUserCallBack getSocialGetUserCallBack() {
        return mSocialGetUserCallBack;
    }

    private SocialLoginCallBack mSocialLoginCallBack;
    private SocialGetUserCallBack mSocialGetUserCallBack;

    public abstract void Login(Context context);

    /**
     * to get users information if has login
     *
     * @param context
     */
    public abstract void getSocialUser(Context context);

    public abstract String getLoginType();

    public abstract boolean isLogin();

    public void onStart() {
    }

    public void onStop() {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void LogOut();

    public void Init(Context context, SocialLoginCallBack socialLoginCallBack
            , SocialGetUserCallBack socialGetUserCallBack) {
        this.mSocialLoginCallBack = socialLoginCallBack;
        this.mSocialGetUserCallBack = socialGetUserCallBack;
    }
}
