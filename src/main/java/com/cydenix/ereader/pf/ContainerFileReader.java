/*
 * Parses container XML and keeps the full-path attribute of a rootfile element (tag matched
 * case-insensitively), returning true from the handler once a path is found.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.pz.ZLStringMap;
import com.cydenix.ereader.pz.ZLXMLReaderAdapter;

class ContainerFileReader extends ZLXMLReaderAdapter {
	private String myRootPath;

	public String getRootPath() {
		return myRootPath;
	}

	@Override
	public boolean startElementHandler(String tag, ZLStringMap xmlattributes) {
		if ("rootfile".equalsIgnoreCase(tag)) {
			myRootPath = xmlattributes.getValue("full-path");
			return myRootPath != null;
		}
		return false;
	}
}
