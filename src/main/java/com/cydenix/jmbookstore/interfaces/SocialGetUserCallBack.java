/*
 * Receives the result of SocialInterface.getSocialUser: either the fetched user bean or a failure
 * carrying an id.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;

import com.cydenix.jmbookstore.bean.SocialUserBean;

public interface SocialGetUserCallBack {
    public void getUserSuccess(Context activiy, SocialUserBean socialUserBean);
    public void getUserFailed(String id);
}
