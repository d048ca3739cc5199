/*
 * Registers the Font Awesome font with Iconify, naming the bundled TTF asset path and using every
 * FontAwesomeIcons constant as its glyph set.
 */
package com.cydenix.jmbookstore.font;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class FontAwesomeModule extends IconFontDescriptor {


    @Override
    public String ttfFileName() {
        return "iconify/android-iconify-fontawesome.ttf";
    }

    @Override
    public Icon[] characters() {
        return FontAwesomeIcons.values();
    }
}
