/*
 * Holds the one database connection shared by the record classes, together with the set of record
 * classes whose tables have been created on that connection. init opens the database once, taking
 * the file name from the application's manifest meta-data when present, and terminate closes it.
 * Every record operation reaches the connection through getDatabase, which throws until init has
 * been called.
 */
package com.symetor.maestro.orm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the reader's database: the file the manifest's DATABASE meta-data names (default Sugar.db), the
 * one the shell's Sugar uses too. The reader's tables are created when first used, whatever the file's
 * version, and the file's version is left to the shell's Sugar, which then still creates its own tables.
 */
public class SugarContext {
	private static SQLiteDatabase database;
	/**
	 * SugarRecord fills this on the first use of each class. It is cleared whenever the connection
	 * opens or closes, so tables are checked again on a new connection.
	 */
	static final Set<Class<?>> tables = new HashSet<Class<?>>();

	public static synchronized void init(Context context) {
		// Calling init again while a connection is open does nothing, and the current file stays
		// in use.
		if (database != null && database.isOpen())
			return;
		String name = "Sugar.db";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.getString("DATABASE") != null)
				name = ai.metaData.getString("DATABASE");
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The connection is opened through the application context rather than the caller's
		// context.
		database = context.getApplicationContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		tables.clear();
	}

	public static synchronized void terminate() {
		if (database != null)
			database.close();
		database = null;
		tables.clear();
	}

	static synchronized SQLiteDatabase getDatabase() {
		if (database == null)
			throw new IllegalStateException("SugarContext.init(Context) was not called");
		return database;
	}
}
