package com.cydenix.ereader.pz;

/**
 * The font families a text model names. The EPUB reader reads no style sheets, so its models
 * name none and take the reader's chosen font.
 */
public final class FontManager {
}
