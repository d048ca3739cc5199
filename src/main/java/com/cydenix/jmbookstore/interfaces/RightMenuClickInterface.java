/*
 * Click callback for the right menu, passing the clicked item's name.
 */
package com.cydenix.jmbookstore.interfaces;

public interface RightMenuClickInterface {

    abstract void onClick(String name);
}
