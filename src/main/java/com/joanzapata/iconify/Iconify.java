/*
 * Keeps an ordered list of font descriptors and a typeface cache keyed by descriptor, both static
 * and guarded by the Iconify class lock. Lookups walk the list from front to back and stop at the
 * first font that holds the key, so when two fonts share a key the one registered earlier wins.
 * findFontFor and findIconForKey use the same walk, so they always agree on the font.
 */
package com.joanzapata.iconify;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the icon fonts: each font is added once with with(), and icons are looked up by key
 * in the order the fonts were added.
 */
public class Iconify {

    private static final List<IconFontDescriptor> descriptors = new ArrayList<>();
    private static final Map<IconFontDescriptor, Typeface> typefaces = new HashMap<>();
    private static final IconifyInitializer initializer = new IconifyInitializer();

    public static IconifyInitializer with(IconFontDescriptor descriptor) {
        return initializer.with(descriptor);
    }

    /**
     * Returns the font that holds an icon of this key, or null when no font has it.
     */
    public static synchronized IconFontDescriptor findFontFor(String key) {
        for (IconFontDescriptor descriptor : descriptors) {
            if (findIcon(descriptor, key) != null) return descriptor;
        }
        return null;
    }

    public static synchronized Icon findIconForKey(String key) {
        for (IconFontDescriptor descriptor : descriptors) {
            Icon icon = findIcon(descriptor, key);
            if (icon != null) return icon;
        }
        return null;
    }

    private static Icon findIcon(IconFontDescriptor descriptor, String key) {
        Icon[] icons = descriptor.characters();
        // A font with no characters, or a null key, matches nothing, and an icon whose key is null
        // never equals a key.
        if (icons == null || key == null) return null;
        for (Icon icon : icons) {
            if (key.equals(icon.key())) return icon;
        }
        return null;
    }

    /**
     * The font's typeface, read from the assets once and kept with its descriptor.
     */
    public static synchronized Typeface getTypeface(Context context, IconFontDescriptor descriptor) {
        // The typeface is created on the first request and reused for every later drawable of that
        // descriptor.
        Typeface typeface = typefaces.get(descriptor);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), descriptor.ttfFileName());
            typefaces.put(descriptor, typeface);
        }
        return typeface;
    }

    public static class IconifyInitializer {
        /**
         * A font of the same class and file that is already registered is replaced, so that
         * setting up twice does not hold two copies.
         */
        public IconifyInitializer with(IconFontDescriptor descriptor) {
            // Takes the same lock as the static synchronized methods, so a registration never
            // interleaves with a lookup or a typeface read.
            synchronized (Iconify.class) {
                for (int i = 0; i < descriptors.size(); i++) {
                    IconFontDescriptor old = descriptors.get(i);
                    if (old.getClass() == descriptor.getClass() && old.ttfFileName().equals(descriptor.ttfFileName())) {
                        // Replaced in place, so the font keeps its position in the lookup order.
                        descriptors.set(i, descriptor);
                        return this;
                    }
                }
                descriptors.add(descriptor);
            }
            return this;
        }
    }
}
