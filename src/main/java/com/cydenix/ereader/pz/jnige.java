/*
 * An immutable holder for an encoding's three strings, set once in the constructor and read
 * through public final fields.
 */
package com.cydenix.ereader.pz;

/**
 * A text encoding: its family, name and the name shown to the reader.
 */
public final class jnige {
	public final String Family;
	public final String Name;
	public final String DisplayName;

	public jnige(String family, String name, String displayName) {
		Family = family;
		Name = name;
		DisplayName = displayName;
	}
}
