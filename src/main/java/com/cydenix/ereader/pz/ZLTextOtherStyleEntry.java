/*
 * Declares a style entry type that adds nothing to its parent class.
 */
package com.cydenix.ereader.pz;

public final class ZLTextOtherStyleEntry extends ZLTextStyleEntry {
}
