/*
 * Wraps a BroadcastReceiver bound to the single Action name that the subclass chooses. register
 * installs one lazily created receiver filtered on that name, and send broadcasts an Intent with
 * the same name and optional extras. Matching intents reach onPMTReceive along with a flag that
 * tells whether extras were attached.
 */
package com.symetor.maestro.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public abstract class PMTBroadcast {
    public enum Action {
        Rotate("Rotate"), Reader("Reader"), Annotation("Annotation");

        private final String name;

        private Action(String s) {
            name = s;
        }

        /**
         * A null name is never equal.
         */
        public boolean equalsName(String otherName) {
            return (otherName == null) ? false : name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    Context context;
    BroadcastReceiver myBroadcastReceiver;

    public PMTBroadcast(Context context) {
        this.context = context;
    }

    public abstract Action getAction();

    public abstract void onPMTReceive(Context context, Intent intent, boolean b);

    public void register() {
        // Unregistering first stops repeated register calls from leaving the receiver registered
        // twice. The receiver object is created once and reused.
        unRegister();
        if (myBroadcastReceiver == null)
            myBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) return;
                    String actionStr = intent.getAction();
                    if (actionStr.equals(getAction().toString())) {
                        onPMTReceive(context, intent, hasBundle(intent));
                    }
                }
            };
        try {
            IntentFilter filter = new IntentFilter(getAction().toString());
            context.registerReceiver(myBroadcastReceiver, filter);
        } catch (Exception e) {
            // A registration failure is logged and not rethrown, so the caller cannot tell whether
            // the receiver is active.
            Log.e("debug_pmt", "registerReceiver failed for " + getAction(), e);
        }
    }

    public void unRegister() {
        // Errors are swallowed here, such as those from unregistering a null receiver or one that
        // was never registered, which lets register call this on first use.
        try {
            context.unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    public void send(Bundle bundle) {
        Intent intent = new Intent(getAction().toString());
        if (bundle != null)
            intent.putExtras(bundle);
        Log.d("debug_pmt", "onPMTReceive sendBroadcast;");
        context.sendBroadcast(intent);

    }

    public boolean hasBundle(Intent intent) {
        return (intent.getExtras() != null);
    }
}
