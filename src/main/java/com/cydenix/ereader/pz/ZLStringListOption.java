/*
 * A string-list setting stored as one string, with items joined by newlines.
 */
package com.cydenix.ereader.pz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of strings, stored joined by a separator character.
 */
public final class ZLStringListOption extends ZLOption {
	private static final String SEPARATOR = "\n";
	private final String myDefaultValue;

	public ZLStringListOption(String group, String name, List<String> defaultValue) {
		super(group, name);
		// An empty default joins to "", which getValue reads back as an empty list.
		myDefaultValue = join(defaultValue);
	}

	private static String join(List<String> list) {
		final StringBuilder builder = new StringBuilder();
		for (String s : list) {
			if (builder.length() > 0) {
				builder.append(SEPARATOR);
			}
			builder.append(s);
		}
		return builder.toString();
	}

	public List<String> getValue() {
		final String value = getConfigValue(myDefaultValue);
		// String.split drops trailing empty items, so ["a", ""] reads back as ["a"], and an item
		// containing a newline comes back as two. A new mutable list is returned each time.
		return value.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split(SEPARATOR)));
	}

	public void setValue(List<String> value) {
		setConfigValue(join(value), myDefaultValue);
	}
}
