/*
 * Reads and writes string preferences. It looks for a Context first in EPUBReader's static field
 * and then in the ZLibrary instance.
 */
package com.cydenix.ereader.libs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cydenix.ereader.EPUBReader;
import com.cydenix.ereader.pz.ZLibrary;

/**
 * Strings in the default shared preferences of the reader's application; without a running
 * reader, reading gives the default and saving does nothing.
 */
public final class SharedPref {
	private SharedPref() {
	}

	private static Context context() {
		if (EPUBReader.context != null) {
			return EPUBReader.context;
		}
		return ZLibrary.Instance() != null ? ZLibrary.Instance().getContext() : null;
	}

	public static String readData(String key, String defaultValue) {
		final Context context = context();
		return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue) : defaultValue;
	}

	public static void saveData(String key, String value) {
		final Context context = context();
		if (context != null) {
			// commit writes synchronously, so the value is stored when saveData returns, and the
			// calling thread waits for the write.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
		}
	}
}
