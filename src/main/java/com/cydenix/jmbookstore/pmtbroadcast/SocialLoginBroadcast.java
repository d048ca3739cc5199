/*
 * Reports a successful social login to a listener. onPMTReceive checks the isValid flag, then
 * looks for a non-empty LOGINSUCCESS extra before it calls LoginUpdate. The extra's content is not
 * passed on; only its presence counts.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.interfaces.SocialLoginUpdateListener;

public class SocialLoginBroadcast extends PMTBroadcast {
    SocialLoginUpdateListener listener;
    public SocialLoginBroadcast(Context context, SocialLoginUpdateListener listener) {
        super(context);
        this.listener=listener;
    }


    @Override
    public Action getAction() {
        return Action.SocialLogin;
    }

    @Override
    public void onPMTReceive(Context context, Intent SubIntent, boolean isValid) {
        if(listener!=null && isValid){

            // Defaults to "", so an intent without the extra never triggers LoginUpdate.
            String login = SubIntent.getExtras()
                    .getString(SocialLoginAction.LOGINSUCCESS.toString(), "");

            if (login != null && !login.isEmpty()) {
                listener.LoginUpdate();
            }

        }
    }

    /**
     * The key names for this broadcast's extras; toString gives the exact string used in the
     * intent.
     */
    public enum SocialLoginAction {
        LOGINSUCCESS("LOGINSUCCESS");

        private final String name;

        SocialLoginAction(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            return (otherName == null) ? false : name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }
}
