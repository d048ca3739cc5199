/*
 * Single no-argument click callback for a menu action.
 */
package com.cydenix.jmbookstore.interfaces;

public interface NewMenuActionListsner {

    public void onClick();
}
