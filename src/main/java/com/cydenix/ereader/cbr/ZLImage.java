/*
 * Any object that can serve as a book image, known only by its URI string.
 */
package com.cydenix.ereader.cbr;

/**
 * An image of a book, known by its URI.
 */
public interface ZLImage {
    String getURI();
}
