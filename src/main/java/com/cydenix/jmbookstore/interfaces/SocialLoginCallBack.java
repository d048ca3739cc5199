/*
 * Reports how a SocialInterface login ended: success with the provider, failure with a message, or
 * cancel.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;

public interface SocialLoginCallBack {
    public void onLoginSuccess(Context context,SocialInterface socialInterface);
    public void onLoginFailed(String message);
    public void onLoginCancel();
}
