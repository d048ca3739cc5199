/*
 * Callback pair reporting whether a payment succeeded or failed.
 */
package com.cydenix.jmbookstore.interfaces;

public interface PaymentListener {

    abstract void onPaymentSuccess();
    abstract void onPaymentFailed();
}
