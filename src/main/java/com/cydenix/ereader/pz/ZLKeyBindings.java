/*
 * Maps integer key codes to action ids, with separate tables for short and long presses. The same
 * key can therefore run different actions for each.
 */
package com.cydenix.ereader.pz;

import java.util.HashMap;

/**
 * Which action a key runs, on a short and on a long press.
 */
public final class ZLKeyBindings {
	private final HashMap<Integer, String> myShortBindings = new HashMap<Integer, String>();
	private final HashMap<Integer, String> myLongBindings = new HashMap<Integer, String>();

	public void bindKey(int key, boolean longPress, String actionId) {
		(longPress ? myLongBindings : myShortBindings).put(key, actionId);
	}

	public String getBinding(int key, boolean longPress) {
		return (longPress ? myLongBindings : myShortBindings).get(key);
	}

	public boolean hasBinding(int key, boolean longPress) {
		return getBinding(key, longPress) != null;
	}
}
