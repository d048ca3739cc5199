/*
 * Supplies an icon font to the Iconify library by pairing a font file name with a map from icon
 * names to Icon objects. The map is filled at construction by jsonToFontArray from the context and
 * JSON file name. Iconify reads the font name and icon array through the two overridden methods,
 * and the other accessors look up or replace entries.
 */
package com.cydenix.iconify.font;

import android.content.Context;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

import java.util.HashMap;

public class JsonIconModule extends IconFontDescriptor {
    private String ttfFileName;
    private HashMap<String, Icon> mHashMap;

    public JsonIconModule(Context context, String ttfFileName, String jsonFileName) {
        this.ttfFileName = ttfFileName;
        mHashMap = jsonToFontArray(context, jsonFileName);
    }

    public void setTtfFileName(String ttfFileName) {
        this.ttfFileName = ttfFileName;
    }

    public void setCharacters(HashMap<String, Icon> mHashMap) {
        this.mHashMap = mHashMap;
    }

    public Icon getFonts(String font) {
        return mHashMap.get(font);
    }

    public HashMap<String, Icon> getCharacters() {
        return mHashMap;
    }

    @Override
    public String ttfFileName() {
        return ttfFileName;
    }

    @Override
    public Icon[] characters() {
        // Copies the map's values into an array sized to the map, so the order follows HashMap
        // iteration; a map replaced through setCharacters shows up on the next call.
        return mHashMap.values().toArray(new Icon[mHashMap.size()]);
    }
}
