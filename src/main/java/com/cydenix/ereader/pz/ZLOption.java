/*
 * Holds a group and name for a setting and reads or writes its string form through the Config
 * instance. Subclasses convert to and from their own types.
 */
package com.cydenix.ereader.pz;

/**
 * A named, persistent setting. A value equal to the default is not stored.
 */
public abstract class ZLOption {
	protected final String myGroup;
	protected final String myName;

	protected ZLOption(String group, String name) {
		myGroup = group;
		myName = name;
	}

	protected final String getConfigValue(String defaultValue) {
		final Config config = Config.Instance();
		// Without a Config instance, reads return the default.
		return config != null ? config.getValue(myGroup, myName, defaultValue) : defaultValue;
	}

	protected final void setConfigValue(String value, String defaultValue) {
		final Config config = Config.Instance();
		if (config == null) {
			// Without a Config instance, writes are dropped.
			return;
		}
		// value must not be null. Unsetting on equality means a stored default never hides a later
		// change of the default.
		if (value.equals(defaultValue)) {
			config.unsetValue(myGroup, myName);
		} else {
			config.setValue(myGroup, myName, value);
		}
	}
}
