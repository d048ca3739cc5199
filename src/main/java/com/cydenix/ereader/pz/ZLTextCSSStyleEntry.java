/*
 * Adds no members to ZLTextStyleEntry, so instances differ from it only by type.
 */
package com.cydenix.ereader.pz;

public final class ZLTextCSSStyleEntry extends ZLTextStyleEntry {
}
