/*
 * Base for reader actions, keeping the FBReaderApp given at construction for subclasses.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.pz.ZLApplication;

public abstract class FBAction extends ZLApplication.ZLAction {

	protected final FBReaderApp Reader;

	public FBAction(FBReaderApp fbreader) {
		Reader = fbreader;
	}
}
