/*
 * Byte codes classifying a hyperlink as none, internal or external.
 */
package com.cydenix.ereader.pf;

public interface FBHyperlinkType {
	byte NONE = 0;
	byte INTERNAL = 1;
	byte EXTERNAL = 2;
}
