/*
 * Dialog button listener that keeps a reference to its enclosing listener and ignores every click.
 */
package com.cydenix.ereader;

import android.content.DialogInterface;

class EPUBReader$2$1$1 implements DialogInterface.OnClickListener {

	final EPUBReader$2$1 outer;

	EPUBReader$2$1$1(EPUBReader$2$1 outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {

	}
}
