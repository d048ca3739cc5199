/*
 * Wraps one in-app broadcast channel keyed by an Action. Subclasses name the action in getAction
 * and handle deliveries in onPMTReceive, while send posts an intent limited to this app's package.
 * register lazily builds a single receiver and registers it, unRegister detaches it, and
 * PresenterInterface calls both around the view lifecycle. Every register, unregister and send
 * call uses the context given to the constructor.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public abstract class PMTBroadcast {

    Context context;
    BroadcastReceiver myBroadcastReceiver;

    /**
     * The wire string can differ from the constant name, e.g. Download is sent as
     * "com.ralvazo.downloader.receiver" and Payment as "payment".
     */
    public enum Action {
        UpdateBookStore("UpdateBookStore"),
        ShowSeekbar("ShowSeekbar"),
        ChildCover("ChildCover"),
        Download("com.ralvazo.downloader.receiver"),
        RightMenu("RightMenu"),
        LeftMenu("LeftMenu"),
        SocialLogin("SocialLogin"),
        Payment("payment"),
        QrCode("QrCode"),
        JoyReaderGroup("JoyReaderGroup"),
        Sort("Sort"),
        ReadHistroy("ReadHistroy");

        Action(String value) {
            this.name = value;
        }

        private final String name;

        /**
         * Compares against the wire string, not the constant name, so
         * Download.equalsName("Download") is false; a null argument gives false.
         */
        public boolean equalsName(String otherName) {
            return otherName == null ? false : name.equals(otherName);

        }

        public String toString() {
            return this.name;
        }


    }

    ;

    public abstract Action getAction();

    public abstract void onPMTReceive(Context arg0, Intent arg1, boolean hasBundle);

    public PMTBroadcast(Context context) {
        this.context = context;
    }

    public void register() {
        Log.d("debug_pmt", "register: START");
        // Detaching first means that calling register twice leaves a single registration; on the
        // first call the receiver is still null, so nothing is detached.
        unRegister();
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action is checked against the wire string again, so only intents for
                    // this Action reach onPMTReceive.
                    if (intent != null && intent.getAction().equals(getAction().toString())) {
                        onPMTReceive(context, intent, hasBundle(intent));
                    }
                }
            };
        }

        try {
            IntentFilter filter = new IntentFilter(getAction().toString());
            // From API 33 a registration needs an export flag; RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(myBroadcastReceiver, filter);
            }
        } catch (Exception e) {
            Log.e("debug_pmt", "register: failed registerReceiver - " + e.getMessage());
        }
    }

    public void unRegister() {
        if (myBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(myBroadcastReceiver);
            } catch (Exception e) {
                Log.e("debug_pmt", "unRegister: failed unRegister PMTBroadcast - " + e.getMessage());
            }
        }
    }

    public void send(Bundle bundle) {
        Intent intent = new Intent(getAction().toString());
        // Setting the package confines delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);

    }

    /**
     * With the default false, the presenter registers this broadcast once after the view is
     * created and removes it only in destroy; returning true makes onResume and onPause toggle it
     * as well.
     */
    public boolean shouldUnRegInPause() {
        return false;
    }

    public boolean hasBundle(Intent intent) {
        return intent.getExtras() != null;
    }
}
