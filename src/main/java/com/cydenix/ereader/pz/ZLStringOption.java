/*
 * A string setting; reading returns the stored text or the default.
 */
package com.cydenix.ereader.pz;

public final class ZLStringOption extends ZLOption {
	private final String myDefaultValue;

	public ZLStringOption(String group, String name, String defaultValue) {
		super(group, name);
		// A null default becomes "", so getValue never needs a null default.
		myDefaultValue = defaultValue != null ? defaultValue : "";
	}

	public String getValue() {
		return getConfigValue(myDefaultValue);
	}

	public void setValue(String value) {
		// Null is ignored, and setting the default value removes the stored entry.
		if (value != null) {
			setConfigValue(value, myDefaultValue);
		}
	}
}
