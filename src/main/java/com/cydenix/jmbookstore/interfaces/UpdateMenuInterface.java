/*
 * Callback with one method, called when the menu must be rebuilt.
 */
package com.cydenix.jmbookstore.interfaces;

public interface UpdateMenuInterface {
    public void UpdateMenu();
}
