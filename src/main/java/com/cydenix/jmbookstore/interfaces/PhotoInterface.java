/*
 * Accessors for a photo item's image, caption and link strings.
 */
package com.cydenix.jmbookstore.interfaces;

public interface PhotoInterface {


    abstract String getImage();
    abstract String getCaption();
    abstract String  getLink();
}
