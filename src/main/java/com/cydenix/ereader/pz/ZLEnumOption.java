/*
 * A persisted enum setting stored by constant name. The default is required and also supplies the
 * enum class.
 */
package com.cydenix.ereader.pz;

public final class ZLEnumOption<T extends Enum<T>> extends ZLOption {
	private final T myDefaultValue;

	public ZLEnumOption(String group, String name, T defaultValue) {
		super(group, name);
		myDefaultValue = defaultValue;
	}

	public T getValue() {
		try {
			// A stored name that matches no constant makes valueOf throw IllegalArgumentException,
			// which gives the default.
			return Enum.valueOf(myDefaultValue.getDeclaringClass(), getConfigValue(myDefaultValue.name()));
		} catch (IllegalArgumentException e) {
			return myDefaultValue;
		}
	}

	public void setValue(T value) {
		if (value != null) {
			// Storing the default's name removes the entry instead.
			setConfigValue(value.name(), myDefaultValue.name());
		}
	}
}
