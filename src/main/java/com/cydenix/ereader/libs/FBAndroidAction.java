/*
 * Action base that hands the reader app to FBAction and keeps the activity for subclasses.
 */
package com.cydenix.ereader.libs;

import com.cydenix.ereader.EPUBReader;
import com.cydenix.ereader.pf.FBAction;
import com.cydenix.ereader.pf.FBReaderApp;

public abstract class FBAndroidAction extends FBAction {
	protected final EPUBReader BaseActivity;

	protected FBAndroidAction(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(fbreader);
		BaseActivity = baseActivity;
	}

	/**
	 * Non-static, so each instance needs an enclosing action; run does nothing.
	 */
	public class callback {

		protected callback() {

		}

		public void run() {

		}

	}

}
