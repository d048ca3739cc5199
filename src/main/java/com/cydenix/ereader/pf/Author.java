/*
 * A serializable author record that holds only a display name.
 */
package com.cydenix.ereader.pf;

import java.io.Serializable;

public final class Author implements Serializable {
	public final String DisplayName;
	public Author(String displayName) {
		DisplayName = displayName;
	}
}
