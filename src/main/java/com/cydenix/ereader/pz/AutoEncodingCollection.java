/*
 * An encoding collection holding a single encoding built with "auto" values, returned for every
 * lookup whatever id or language code is asked for.
 */
package com.cydenix.ereader.pz;

import java.util.Collections;
import java.util.List;

public final class AutoEncodingCollection extends EncodingCollection {
	private final jnige myEncoding = new jnige(
		null, "auto", "auto"
	);

	public AutoEncodingCollection() {
	}

	@Override
	public List<jnige> encodings() {
		return Collections.singletonList(myEncoding);
	}

	@Override
	public jnige jnigce(String id) {
		return myEncoding;
	}

	@Override
	public jnige getEncoding(int languageCode) {
		return myEncoding;
	}
}
