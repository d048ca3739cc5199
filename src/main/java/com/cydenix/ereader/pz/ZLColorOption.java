/*
 * A colour setting persisted as the decimal string of ZLColor.intValue, read back through
 * ZLColor's int constructor.
 */
package com.cydenix.ereader.pz;

public final class ZLColorOption extends ZLOption {
	private final ZLColor myDefaultValue;

	public ZLColorOption(String group, String name, ZLColor defaultValue) {
		super(group, name);
		myDefaultValue = defaultValue;
	}

	public ZLColor getValue() {
		final String value = getConfigValue(null);
		if (value == null) {
			return myDefaultValue;
		}
		try {
			// A stored value that is not a decimal integer falls back to the default, as does a
			// missing one.
			return new ZLColor(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return myDefaultValue;
		}
	}

	public void setValue(ZLColor value) {
		if (value != null) {
			// Null values are ignored. Without a default, the value is always stored, because
			// nothing equals a null default.
			setConfigValue(String.valueOf(value.intValue()), myDefaultValue != null ? String.valueOf(myDefaultValue.intValue()) : null);
		}
	}
}
