/*
 * Keeps its entries in a dd-plist dictionary stored in the inherited plist field, reading through
 * a cast on each call and changing that dictionary in place.
 */
package com.symetor.maestro.plistxml;

/**
 * A plist dictionary keyed by strings.
 */
public class NSDictionary extends NSObject {

	public NSDictionary() {
		this(new com.dd.plist.NSDictionary());
	}

	NSDictionary(com.dd.plist.NSDictionary dictionary) {
		super(dictionary);
	}

	private com.dd.plist.NSDictionary dictionary() {
		return (com.dd.plist.NSDictionary) plist;
	}

	public NSObject objectForKey(String key) {
		// A missing key gives null from the library map, and NSObject.of passes null on unchanged.
		return NSObject.of(dictionary().objectForKey(key));
	}

	public void put(String key, Object value) {
		// A wrapper is unwrapped to its library object so the library stores its own type; any
		// other value goes to the library put as it is.
		dictionary().put(key, value instanceof NSObject ? ((NSObject) value).plist : value);
	}

	public void remove(String key) {
		dictionary().remove(key);
	}

	public void clear() {
		dictionary().clear();
	}
}
