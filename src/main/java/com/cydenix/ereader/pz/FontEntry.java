/*
 * Wraps a font family name so that entries compare, and hash, by that string alone and can serve
 * as map or set keys.
 */
package com.cydenix.ereader.pz;

/**
 * A font family by the name AndroidFontUtil.typeface takes.
 */
public final class FontEntry {
	/**
	 * Must not be null, since equals and hashCode call methods on it.
	 */
	public final String Family;

	public FontEntry(String family) {
		Family = family;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FontEntry && Family.equals(((FontEntry) o).Family);
	}

	@Override
	public int hashCode() {
		return Family.hashCode();
	}
}
