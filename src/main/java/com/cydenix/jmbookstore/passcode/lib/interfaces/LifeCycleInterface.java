package com.cydenix.jmbookstore.passcode.lib.interfaces;

import android.app.Activity;

/**
 * Interface for initializePasscodeImplementation activity life cycle callbacks
 */
public interface LifeCycleInterface {
    /**
     * Called when the activity is paused
     * @param activity Paused activity
     */
    void onActivityPaused(final Activity activity);

    /**
     * Called when activity is resumed
     * @param activity Resumed activity
     */
    void onActivityResumed(final Activity activity);
}
