/*
 * Gives each icon its lookup key and the glyph character drawn for it.
 */
package com.joanzapata.iconify;

/**
 * One icon of an icon font: the key that names it and the character that draws it.
 */
public interface Icon {
    String key();

    char character();
}
