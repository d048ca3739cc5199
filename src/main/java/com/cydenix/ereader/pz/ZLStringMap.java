/*
 * Maps attribute names to values; a repeated name keeps the last value, and an unknown name gives
 * null.
 */
package com.cydenix.ereader.pz;

import java.util.HashMap;

/**
 * The attributes of an XML element.
 */
public final class ZLStringMap {
	private final HashMap<String, String> myMap = new HashMap<String, String>();

	public void put(String key, String value) {
		myMap.put(key, value);
	}

	public String getValue(String key) {
		return myMap.get(key);
	}
}
