/*
 * An RGB colour stored as three 0..255 components, compared and hashed by its packed 24-bit value.
 */
package com.cydenix.ereader.pz;

/**
 * An opaque RGB colour.
 */
public final class ZLColor {
	public final short Red;
	public final short Green;
	public final short Blue;

	public ZLColor(int r, int g, int b) {
		// Only the low 8 bits of each argument are kept, so 300 becomes 44 and -1 becomes 255.
		Red = (short) (r & 0xFF);
		Green = (short) (g & 0xFF);
		Blue = (short) (b & 0xFF);
	}

	public ZLColor(int intValue) {
		// Unpacks 0xRRGGBB, so 0x336699 gives 0x33, 0x66 and 0x99. Any higher bits, such as alpha,
		// are dropped by the masking.
		this(intValue >> 16, intValue >> 8, intValue);
	}

	public int intValue() {
		return (Red << 16) + (Green << 8) + Blue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ZLColor && ((ZLColor) o).intValue() == intValue();
	}

	@Override
	public int hashCode() {
		return intValue();
	}

	@Override
	public String toString() {
		// Zero-padded to six hex digits, so pure blue prints as "#0000ff".
		return String.format("#%06x", intValue());
	}
}
