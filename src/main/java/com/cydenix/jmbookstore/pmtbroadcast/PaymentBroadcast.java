/*
 * Reports the payment outcome from Payment action broadcasts to a PaymentListener, using two
 * string extras as flags whose text is not read.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.interfaces.PaymentListener;

public class PaymentBroadcast extends PMTBroadcast {
    PaymentListener listener;

    public PaymentBroadcast(Context context, PaymentListener listener) {
        super(context);

        this.listener = listener;
    }

    @Override
    public Action getAction() {
        return Action.Payment;
    }

    @Override
    public void onPMTReceive(Context context, Intent intent, boolean sticky) {
        // Handled only with a listener set and sticky true. The two keys are checked separately,
        // so an intent carrying both fires onPaymentSuccess and then onPaymentFailed.
        if (listener != null && sticky) {
            // Non-empty text counts as set; with the empty default, a missing key calls nothing.
            String goodThe = intent.getExtras().getString(PaymentAction.PAYMENTSUCCESS.toString(), "");
            if (goodThe != null && !goodThe.isEmpty()) {
                listener.onPaymentSuccess();
            }

            goodThe = intent.getExtras().getString(PaymentAction.PAYMENTFAILED.toString(), "");
            if (goodThe != null && !goodThe.isEmpty()) {
                listener.onPaymentFailed();
            }
        }
    }

    /**
     * Extra keys; each toString returns the constant's own name, and equalsName gives false for
     * null.
     */
    public enum PaymentAction {
        PAYMENTSUCCESS("PAYMENTSUCCESS"),
        PAYMENTFAILED("PAYMENTFAILED");

        private final String name;

        private PaymentAction(String s) {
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
