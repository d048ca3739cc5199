/*
 * A bean filled through its setters with an icon's name, code and optional prefix, and read by the
 * iconify library through key and character. key joins the prefix and the name with an underscore,
 * or returns the bare name when no prefix was set.
 */
package com.cydenix.iconify.font;

import com.joanzapata.iconify.Icon;

/**
 * The "properties" of one icon in an IcoMoon-style JSON file: its name and character code. The key
 * is the font family and the name joined by "_", e.g. hhcIcon_search.
 */
public class JsonIconProperties implements Icon {
    private String name;
    private int code;
    private String prefix;

    public JsonIconProperties() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String key() {
        return prefix == null ? name : prefix + "_" + name;
    }

    @Override
    public char character() {
        // Narrows the int to a char, keeping its low 16 bits, so code 0xE900 becomes the character
        // U+E900.
        return (char) code;
    }
}
