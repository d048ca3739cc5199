/*
 * Reports each resume and pause of any activity built on this class to one listener kept in a
 * static field. Every instance shares that listener, and it stays set until it is replaced or
 * cleared. The listener hears of each event before the superclass runs its own handling.
 */
package com.cydenix.jmbookstore.passcode.lib.views;

import androidx.appcompat.app.AppCompatActivity;

import com.cydenix.jmbookstore.passcode.lib.interfaces.LifeCycleInterface;

public class PinActionBarActivity extends AppCompatActivity {

    private static LifeCycleInterface mLifeCycleListener;


    @Override
    protected void onResume() {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onActivityResumed(this);
        }

        super.onResume();
    }


    @Override
    protected void onPause() {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onActivityPaused(this);
        }

        super.onPause();
    }


    /**
     * Only one listener is kept, so a new one replaces the old instead of being added beside it.
     */
    public static void setListener(LifeCycleInterface listener) {
        if (mLifeCycleListener != null) {
            mLifeCycleListener = null;
        }
        mLifeCycleListener = listener;
    }


    public static void clearListeners() {
        mLifeCycleListener = null;
    }


    public static boolean hasListeners() {
        return mLifeCycleListener != null;
    }
}
