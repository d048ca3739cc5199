/*
 * Keeps one SocialInterface per SocialType in a process-wide singleton, keyed by the enum's name.
 * Init must run before getSocial returns anything. After that, activity results and logout are
 * passed to every entry in enum order, because the LinkedHashMap keeps insertion order.
 */
package com.cydenix.jmbookstore.social;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.SocialInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the outside sign-in services (Facebook, Weibo), which are not part of this build:
 * each type has a SocialInterface that is never logged in and whose login fails at once with a
 * message, so the login screen falls back to the app's own account.
 */
public class SocialManager {

    public enum SocialType {
        FACEBOOK, WEIBO
    }

    /**
     * Created lazily under the class lock in getInstance, so every caller shares one map.
     */
    private static SocialManager mInstance;
    private final Map<String, SocialInterface> socials = new LinkedHashMap<>();

    public static synchronized SocialManager getInstance() {
        if (mInstance == null) {
            mInstance = new SocialManager();
        }
        return mInstance;
    }

    public void Init(Context context) {
        for (SocialType type : SocialType.values()) {
            // Existing entries are kept, so calling Init again does not replace a service or the
            // callback already set on it.
            if (!socials.containsKey(type.toString())) {
                socials.put(type.toString(), new UnavailableSocial(type.toString()));
            }
        }
    }

    public SocialInterface getSocial(String type) {
        // Keys are SocialType.toString() values such as "FACEBOOK"; any other string, or a call
        // before Init, gives null.
        return socials.get(type);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SocialInterface social : socials.values()) {
            social.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void LoginOutAllSocial() {
        for (SocialInterface social : socials.values()) {
            social.LogOut();
        }
    }

    /**
     * A sign-in service that is not available in this build.
     */
    static class UnavailableSocial extends SocialInterface {
        private final String type;

        UnavailableSocial(String type) {
            this.type = type;
        }

        @Override
        public void Login(Context context) {
            // With no callback registered the login attempt does nothing; with one, the failure
            // text names the type, e.g. "WEIBO sign-in is not available".
            if (getSocialLoginCallBack() != null) {
                getSocialLoginCallBack().onLoginFailed(type + " sign-in is not available");
            }
        }

        @Override
        public void getSocialUser(Context context) {
        }

        @Override
        public String getLoginType() {
            return type;
        }

        @Override
        public boolean isLogin() {
            // Always false, so callers that check for an existing session never treat these
            // services as signed in.
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void LogOut() {
        }
    }
}
