/*
 * Callback signalling that the read history was updated.
 */
package com.cydenix.jmbookstore.interfaces;

public interface ReadHistroyListener {
    abstract void ReadHistroyUpdate();
}
