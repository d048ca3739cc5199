/*
 * Holds at most one AppLock for the whole process, and the manager itself is created lazily by
 * getInstance. enableAppLock disables any earlier lock before replacing it, so only one instance
 * receives lifecycle events. disableAppLock unregisters and drops the lock, after which getAppLock
 * returns null.
 */
package com.cydenix.jmbookstore.passcode.lib.managers;

import android.app.Application;

/**
 * Holds the app's one AppLock.
 */
public class LockManager {

    private static LockManager mInstance;
    private AppLock mAppLock;

    public static synchronized LockManager getInstance() {
        if (mInstance == null) {
            mInstance = new LockManager();
        }
        return mInstance;
    }

    /**
     * Sets up the lock with the screen that asks for the passcode and starts watching the
     * activities. Nothing is locked until a passcode is set.
     */
    public void enableAppLock(Application app, Class<? extends AppLockActivity> activityClass) {
        if (mAppLock != null) {
            mAppLock.disable();
        }
        mAppLock = new AppLock(app, activityClass);
        mAppLock.enable();
    }

    public boolean isAppLockEnabled() {
        // True only when a lock exists and a passcode is stored.
        return mAppLock != null && mAppLock.isPasscodeSet();
    }

    public void disableAppLock() {
        if (mAppLock != null) {
            mAppLock.disable();
        }
        mAppLock = null;
    }

    public AppLock getAppLock() {
        return mAppLock;
    }
}
