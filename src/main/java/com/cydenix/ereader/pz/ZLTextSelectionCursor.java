/*
 * Three handle states whose size scales with density: at 160 DPI a handle is 20 wide and 32 high,
 * and it is never smaller than 8 by 12.
 */
package com.cydenix.ereader.pz;

/**
 * The selection's handles; their size follows the display density.
 */
public enum ZLTextSelectionCursor {
	None,
	Left,
	Right;

	public static int getWidth() {
		return Math.max(8, ZLibrary.Instance().getDisplayDPI() / 8);
	}

	public static int getHeight() {
		return Math.max(12, ZLibrary.Instance().getDisplayDPI() / 5);
	}
}
