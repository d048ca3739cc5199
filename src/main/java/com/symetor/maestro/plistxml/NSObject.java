/*
 * Base wrapper for dd-plist values. The package-private plist field is what subclasses cast and
 * replace and what PropertyListParser writes out. NSObject.of is the one place that picks the
 * wrapper class.
 */
package com.symetor.maestro.plistxml;

/**
 * A property-list value of the reader's plist files, handing on to the dd-plist object it holds.
 */
public class NSObject {
	com.dd.plist.NSObject plist;

	NSObject(com.dd.plist.NSObject plist) {
		this.plist = plist;
	}

	/**
	 * Picks the wrapper class from the library class, so callers can cast the result to NSArray or
	 * NSDictionary; null stays null.
	 */
	static NSObject of(com.dd.plist.NSObject plist) {
		if (plist instanceof com.dd.plist.NSArray)
			return new NSArray((com.dd.plist.NSArray) plist);
		if (plist instanceof com.dd.plist.NSDictionary)
			return new NSDictionary((com.dd.plist.NSDictionary) plist);
		return plist == null ? null : new NSObject(plist);
	}

	/**
	 * Wraps each element (String, Number, Boolean, ...) as a plist value, in order.
	 */
	public static NSArray wrap(Object[] values) {
		// The cast holds because the library turns a Java array into its own array type.
		return new NSArray((com.dd.plist.NSArray) com.dd.plist.NSObject.fromJavaObject(values));
	}

	/** A string value gives its text. */
	@Override
	public String toString() {
		return plist.toString();
	}
}
