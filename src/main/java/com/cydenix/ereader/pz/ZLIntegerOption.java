/*
 * An integer setting persisted as a decimal string.
 */
package com.cydenix.ereader.pz;

public class ZLIntegerOption extends ZLOption {
	private final int myDefaultValue;

	public ZLIntegerOption(String group, String name, int defaultValue) {
		super(group, name);
		myDefaultValue = defaultValue;
	}

	public int getValue() {
		try {
			// A stored value that is not a valid integer gives the default.
			return Integer.parseInt(getConfigValue(String.valueOf(myDefaultValue)));
		} catch (NumberFormatException e) {
			return myDefaultValue;
		}
	}

	public void setValue(int value) {
		// Storing the default value removes the entry.
		setConfigValue(String.valueOf(value), String.valueOf(myDefaultValue));
	}
}
