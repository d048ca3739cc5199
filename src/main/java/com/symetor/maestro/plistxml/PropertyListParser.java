/*
 * Static entry points that pass a file to the dd-plist parser or writer: the parsed root is
 * wrapped through NSObject.of, and the root being saved is unwrapped to its plist field.
 */
package com.symetor.maestro.plistxml;

import java.io.File;

/**
 * Reads and writes the reader's plist files (XML, binary or ASCII in; XML out).
 */
public class PropertyListParser {

	public static NSObject parse(File file) throws Exception {
		// Parse failures from the library are passed on to the caller as they are.
		return NSObject.of(com.dd.plist.PropertyListParser.parse(file));
	}

	public static void saveAsXML(NSObject root, File file) throws java.io.IOException {
		com.dd.plist.PropertyListParser.saveAsXML(root.plist, file);
	}
}
