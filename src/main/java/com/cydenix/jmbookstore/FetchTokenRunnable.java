/*
 * Lets a Handler or runOnUiThread call MainActivity.getToken, which requests the HMS token on a
 * new thread.
 */
package com.cydenix.jmbookstore;

/**
 *  Runs the activity's token fetch.
 */
 class FetchTokenRunnable implements Runnable {
        final MainActivity activity;
        FetchTokenRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.getToken();
        }
    }
