/*
 * Guards the app with a passcode, stored as a salted hash in the "app_lock" preferences, and
 * decides on each resume of a watched activity whether to show the lock screen. Each pause stamps
 * mLastActive with elapsed realtime, and each resume compares the current time against that stamp
 * and the timeout. enable registers this object as the lifecycle listener with PresenterInterface
 * and PinActionBarActivity, and disable clears those listeners, so events arrive only between the
 * two calls.
 */
package com.cydenix.jmbookstore.passcode.lib.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.passcode.lib.interfaces.LifeCycleInterface;
import com.cydenix.jmbookstore.passcode.lib.views.PinActionBarActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * The app lock: keeps the passcode (salted hash in preferences) and, told of every guarded
 * screen's pause and resume, asks for the passcode when the app comes back after more than the
 * timeout away. A temporarily ignored activity (a reader opened from the shelf) covers the time
 * spent in it, so returning from it does not lock.
 */
public class AppLock implements LifeCycleInterface {

    /**
     * Values of EXTRA_TYPE that tell the lock screen its job; the screen also uses CONFIRM_PIN
     * internally as the second step after ENABLE_PINLOCK.
     */
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;

    public static final String EXTRA_TYPE = "type";
    /**
     * Ten seconds, in milliseconds.
     */
    public static final long DEFAULT_TIMEOUT = 10 * 1000;

    private static final String PREFS = "app_lock";
    private static final String PASSWORD_KEY = "passcode";
    private static final String SALT_KEY = "salt";

    private final Application mApp;
    private final Class<? extends AppLockActivity> mActivityClass;
    private final SharedPreferences mPrefs;
    /**
     * Both sets hold class names. The permanent set persists, while the temporary set is cleared
     * on the first resume of a guarded activity.
     */
    private final Set<String> mIgnoredActivities = new HashSet<>();
    private final Set<String> mTempIgnoredActivities = new HashSet<>();
    /**
     * Zero means no pause has been recorded yet, and shouldLock treats that as locked.
     */
    private long mLastActive = 0;
    private long mTimeout = DEFAULT_TIMEOUT;

    public AppLock(Application app, Class<? extends AppLockActivity> activityClass) {
        mApp = app;
        mActivityClass = activityClass;
        mPrefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void enable() {
        PresenterInterface.setListener(this);
        PinActionBarActivity.setListener(this);
    }

    public void disable() {
        PresenterInterface.clearListeners();
        PinActionBarActivity.clearListeners();
    }

    public Class<? extends AppLockActivity> getActivityClass() {
        return mActivityClass;
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public void addIgnoredActivity(Class<?> clazz) {
        mIgnoredActivities.add(clazz.getName());
    }

    public void removeIgnoredActivity(Class<?> clazz) {
        mIgnoredActivities.remove(clazz.getName());
    }

    /**
     * The activity about to open is not locked, and the next return to a guarded screen is not
     * locked either.
     */
    public void addTempIgnoredActivity(Class<?> clazz) {
        mTempIgnoredActivities.add(clazz.getName());
    }

    public boolean isPasscodeSet() {
        return mPrefs.contains(PASSWORD_KEY);
    }

    /**
     * Stores the passcode; null removes it.
     */
    public boolean setPasscode(String passcode) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (passcode == null) {
            editor.remove(PASSWORD_KEY);
        } else {
            // A new salt is made on every change, so storing the same code twice gives different
            // hashes.
            String salt = String.valueOf(System.nanoTime());
            editor.putString(SALT_KEY, salt);
            editor.putString(PASSWORD_KEY, hash(salt, passcode));
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public boolean checkPasscode(String passcode) {
        String stored = mPrefs.getString(PASSWORD_KEY, null);
        // Returns false when no passcode is stored or the input is null; otherwise the input is
        // hashed with the stored salt and compared.
        return stored != null && passcode != null && stored.equals(hash(mPrefs.getString(SALT_KEY, ""), passcode));
    }

    private static String hash(String salt, String passcode) {
        return Encrypt.getMD5(salt + passcode + salt);
    }

    /**
     * Marks the app as in use now (the lock screen calls it after a right passcode).
     */
    public void setLastActiveMillis() {
        // elapsedRealtime ignores wall-clock changes and keeps counting while the device sleeps,
        // so away time includes sleep.
        mLastActive = SystemClock.elapsedRealtime();
    }

    private boolean isIgnored(Activity activity) {
        String name = activity.getClass().getName();
        // The lock screen's own class is always skipped, so showing it never triggers another lock
        // and never moves the timestamp.
        return activity.getClass() == mActivityClass || mIgnoredActivities.contains(name)
                || mTempIgnoredActivities.contains(name);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isIgnored(activity)) return;
        // The pause time marks the start of the away period that the next resume measures.
        setLastActiveMillis();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isIgnored(activity)) return;
        // On return from a temporarily ignored activity, the set is emptied and the clock restarts
        // instead of locking, since the time spent there counts as use.
        if (!mTempIgnoredActivities.isEmpty()) {
            mTempIgnoredActivities.clear();
            setLastActiveMillis();
            return;
        }
        if (shouldLock()) {
            Intent intent = new Intent(activity, mActivityClass);
            intent.putExtra(EXTRA_TYPE, UNLOCK_PIN);
            activity.startActivity(intent);
            // The lock screen now stands in front; further resumes behind it don't open another.
            setLastActiveMillis();
        }
    }

    /**
     * Locked when a passcode is set and the app has been away longer than the timeout (or was
     * just started).
     */
    public boolean shouldLock() {
        if (!isPasscodeSet()) return false;
        // With the default 10000 ms: paused at 5000 and resumed at 16000 gives 11000 > 10000, so
        // it locks; resumed at 15000 gives exactly 10000, so it does not.
        return mLastActive == 0 || SystemClock.elapsedRealtime() - mLastActive > mTimeout;
    }
}
