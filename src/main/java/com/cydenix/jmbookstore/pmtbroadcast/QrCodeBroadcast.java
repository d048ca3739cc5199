/*
 * Delivers the QR code result string from QrCode action broadcasts to a QrCodeInterface. Unlike
 * the flag-style receivers, here the string extra's content is the payload, and it is passed to
 * onQrCodeResult unchanged.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.interfaces.QrCodeInterface;

public class QrCodeBroadcast extends PMTBroadcast {
    QrCodeInterface listener;

    public QrCodeBroadcast(Context context, QrCodeInterface listener) {
        super(context);

        this.listener = listener;
    }

    @Override
    public Action getAction() {
        return Action.QrCode;
    }

    @Override
    public void onPMTReceive(Context context, Intent intent, boolean sticky) {
        // Needs a listener and sticky true. TextUtils.isEmpty rejects both null and empty, so a
        // missing QRCODERESULT key yields the empty default and no callback.
        if (listener != null && sticky) {
            String result = intent.getExtras().getString(QrCodeAction.QRCODERESULT.toString(), "");
            if (!TextUtils.isEmpty(result)) {
                listener.onQrCodeResult(result);
            }
        }
    }

    /**
     * Single extra key; equalsName returns false for null.
     */
    public enum QrCodeAction {
        QRCODERESULT("QRCODERESULT");

        private final String name;

        private QrCodeAction(String s) {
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
