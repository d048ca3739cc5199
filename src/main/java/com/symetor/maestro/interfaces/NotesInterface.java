/*
 * Contract for components that can be switched on and off.
 */
package com.symetor.maestro.interfaces;

public interface NotesInterface {
    abstract void onEnable();

    abstract void onDisable();
}
