package com.cydenix.ereader.pf;

import java.io.Serializable;

public final class Author implements Serializable {
	public final String DisplayName;
	public final String SortKey;

	public Author(String displayName, String sortKey) {
		DisplayName = displayName;
		SortKey = sortKey;
	}
}
