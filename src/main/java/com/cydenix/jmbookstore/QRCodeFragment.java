/*
 * Abstract contract with only start and stop, left to subclasses; it extends no fragment class.
 */
package com.cydenix.jmbookstore;

public abstract class QRCodeFragment {
    public abstract void start();

    public abstract void stop();
}
