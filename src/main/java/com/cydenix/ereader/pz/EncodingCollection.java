/*
 * Abstract lookup of jnige values: the full list, one by string id, and one by language code.
 */
package com.cydenix.ereader.pz;

import java.util.List;

/**
 * The text encodings a book may be read in.
 */
public abstract class EncodingCollection {
	public abstract List<jnige> encodings();

	/**
	 * The encoding of this name.
	 */
	public abstract jnige jnigce(String id);

	public abstract jnige getEncoding(int languageCode);
}
