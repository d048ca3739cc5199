/*
 * Keeps one instance tied to the ZLibrary context and recreates it when that context changes.
 * Values are stored as strings under "group:name" keys. Writes use apply, so they reach the
 * in-memory preferences at once and the disk later.
 */
package com.cydenix.ereader.pz;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage of the engine's options: one private preferences file, the option's group and name
 * joined into the key.
 */
public final class Config {
	private static Config ourInstance;
	private final Context myContext;
	private final SharedPreferences myPrefs;

	private Config(Context context) {
		myContext = context;
		myPrefs = context.getSharedPreferences("ereader_options", Context.MODE_PRIVATE);
	}

	/**
	 * Null until the library knows its context; a new application gets a new store.
	 */
	public static synchronized Config Instance() {
		final ZLibrary library = ZLibrary.Instance();
		if (library == null) {
			return null;
		}
		// Contexts are compared by identity, so any other context object yields a new instance
		// over the same preferences file.
		if (ourInstance == null || ourInstance.myContext != library.getContext()) {
			ourInstance = new Config(library.getContext());
		}
		return ourInstance;
	}

	/**
	 * The options are read straight from the preferences, so the action runs at once on the
	 * calling thread.
	 */
	public void runOnStart(Runnable runnable) {
		runnable.run();
	}

	String getValue(String group, String name, String defaultValue) {
		return myPrefs.getString(group + ":" + name, defaultValue);
	}

	void setValue(String group, String name, String value) {
		myPrefs.edit().putString(group + ":" + name, value).apply();
	}

	void unsetValue(String group, String name) {
		myPrefs.edit().remove(group + ":" + name).apply();
	}
}
