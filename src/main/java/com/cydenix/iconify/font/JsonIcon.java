/*
 * Plain holder for one icon entry, carrying a single properties object that stays null until
 * setProperties is called.
 */
package com.cydenix.iconify.font;

public class JsonIcon {
    private JsonIconProperties properties;

    public JsonIcon() {
    }

    public JsonIconProperties getProperties() {
        return properties;
    }

    public void setProperties(JsonIconProperties properties) {
        this.properties = properties;
    }
}
