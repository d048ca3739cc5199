/*
 * Maps record subclasses to SQLite tables by reflection. Table and column names come from
 * toSQLName, the fields come from the class hierarchy below SugarRecord, and db creates a class's
 * table the first time that class is used on the current connection. save writes every field
 * through an insert that replaces conflicting rows, and the finders read rows back into new
 * instances field by field. The batch helpers wrap saves or deletes in one transaction.
 */
package com.symetor.maestro.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.maestro.orm.dsl.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A record stored in the table named after its class (BookPageEffectBean -> BOOK_PAGE_EFFECT_BEAN), one
 * column per field (bookid -> BOOKID) beside the ID key.
 */
public class SugarRecord {
	/**
	 * Null until the record is saved or loaded; a null ID lets the database assign one.
	 */
	private Long id = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long save() {
		return save(this);
	}

	/** Stores the changed record over its row (same ID, or same unique value). */
	public long update() {
		// The same as save: the replacing insert overwrites the row with this ID, or the row
		// holding the same unique value.
		return save(this);
	}

	public boolean delete() {
		// Without an ID there is no row to delete, and false is returned.
		return id != null && db(getClass()).delete(tableName(getClass()), "ID = ?", new String[]{id.toString()}) > 0;
	}

	public static long save(Object record) {
		// Throws ClassCastException for an object that is not a record.
		SugarRecord r = (SugarRecord) record;
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(r.getClass())) {
				Object v = f.get(r);
				String column = toSQLName(f.getName());
				// Booleans become 0 or 1, floating-point numbers become doubles, other numbers
				// become longs and anything else is stored as its toString. Null fields store
				// NULL.
				if (v == null)
					values.putNull(column);
				else if (v instanceof Boolean)
					values.put(column, (Boolean) v ? 1 : 0);
				else if (v instanceof Float || v instanceof Double)
					values.put(column, ((Number) v).doubleValue());
				else if (v instanceof Number)
					values.put(column, ((Number) v).longValue());
				else
					values.put(column, v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// A null ID is left out, so a new row gets the next AUTOINCREMENT value.
		if (r.id != null)
			values.put("ID", r.id);
		// CONFLICT_REPLACE deletes any row that clashes on ID or on a UNIQUE column, then inserts
		// this one, so the returned ID can differ from the old row's. If the insert fails,
		// insertWithOnConflict returns -1 and that value becomes the ID.
		r.id = db(r.getClass()).insertWithOnConflict(tableName(r.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return r.id;
	}

	public static <T> void saveInTx(Collection<T> records) {
		inTx(records, true);
	}

	public static <T> void updateInTx(Collection<T> records) {
		// Identical to saveInTx, because saving already replaces existing rows.
		inTx(records, true);
	}

	public static <T> int deleteInTx(Collection<T> records) {
		return records == null ? 0 : inTx(records, false);
	}

	/**
	 * Any exception skips setTransactionSuccessful, and endTransaction then rolls back the whole
	 * batch. The count tracks deletes only; a save batch returns 0.
	 */
	private static <T> int inTx(Collection<T> records, boolean save) {
		SQLiteDatabase db = SugarContext.getDatabase();
		int done = 0;
		// The saves and deletes inside go through db, which returns this same shared connection,
		// so they join the transaction.
		db.beginTransaction();
		try {
			for (T r : records) {
				if (save)
					save(r);
				else if (((SugarRecord) r).delete())
					done++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return done;
	}

	public static <T> int deleteAll(Class<T> type) {
		return db(type).delete(tableName(type), null, null);
	}

	public static <T> List<T> listAll(Class<T> type) {
		return find(type, null, null, null, null, null);
	}

	public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
		return find(type, whereClause, whereArgs, null, null, null);
	}

	public static <T> List<T> find(Class<T> type, String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit) {
		// Null columns select all of them; entities closes the cursor.
		return entities(db(type).query(tableName(type), null, whereClause, whereArgs, groupBy, null, orderBy, limit), type);
	}

	public static <T> List<T> findWithQuery(Class<T> type, String query, String... arguments) {
		// The raw query's columns are matched to fields by name, and columns with no matching
		// field are ignored.
		return entities(db(type).rawQuery(query, arguments), type);
	}

	public static long count(Class<?> type) {
		return count(type, null, null);
	}

	public static long count(Class<?> type, String whereClause, String[] whereArgs) {
		Cursor c = db(type).query(tableName(type), new String[]{"COUNT(*)"}, whereClause, whereArgs, null, null, null);
		try {
			// With no row the count is 0.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	private static <T> List<T> entities(Cursor c, Class<T> type) {
		List<T> result = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				// Each row becomes a new instance made with the class's no-argument constructor.
				T r = type.newInstance();
				((SugarRecord) r).id = c.getLong(c.getColumnIndex("ID"));
				for (Field f : fields(type)) {
					int i = c.getColumnIndex(toSQLName(f.getName()));
					// A column missing from the cursor, or holding NULL, leaves the field at its
					// default value.
					if (i < 0 || c.isNull(i))
						continue;
					Class<?> t = f.getType();
					// Fields of any other type are left unset.
					if (t == String.class)
						f.set(r, c.getString(i));
					else if (t == int.class || t == Integer.class)
						f.set(r, c.getInt(i));
					else if (t == long.class || t == Long.class)
						f.set(r, c.getLong(i));
					else if (t == float.class || t == Float.class)
						f.set(r, c.getFloat(i));
					else if (t == double.class || t == Double.class)
						f.set(r, c.getDouble(i));
					else if (t == boolean.class || t == Boolean.class)
						f.set(r, c.getInt(i) != 0);
				}
				result.add(r);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return result;
	}

	/** The stored fields of a record class and its record superclasses. */
	private static List<Field> fields(Class<?> type) {
		List<Field> result = new ArrayList<Field>();
		// The walk stops before SugarRecord, so its id is not a column, and subclass fields come
		// before superclass ones.
		for (Class<?> c = type; c != null && c != SugarRecord.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				// Static, transient and compiler-added fields are not stored.
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic())
					continue;
				f.setAccessible(true);
				result.add(f);
			}
		return result;
	}

	/** CamelCase to UPPER_SNAKE: BookPageEffectBean -> BOOK_PAGE_EFFECT_BEAN. */
	static String toSQLName(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// An underscore goes in only where an upper-case letter follows a character that is
			// not upper case, so runs of capitals stay together: "bookId" gives BOOK_ID, "URLPath"
			// gives URLPATH and "page2Id" gives PAGE2_ID.
			if (i > 0 && Character.isUpperCase(c) && !Character.isUpperCase(name.charAt(i - 1)))
				sb.append('_');
			sb.append(Character.toUpperCase(c));
		}
		return sb.toString();
	}

	static String tableName(Class<?> type) {
		return toSQLName(type.getSimpleName());
	}

	/** The database, with the table of this record class created if it is not there yet. */
	private static SQLiteDatabase db(Class<?> type) {
		SQLiteDatabase db = SugarContext.getDatabase();
		synchronized (SugarContext.tables) {
			// add returns true only the first time for each class on a connection, so the CREATE
			// runs once per class; the lock guards the shared set.
			if (SugarContext.tables.add(type)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type)
						+ " ( ID INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field f : fields(type)) {
					Class<?> t = f.getType();
					// Strings map to TEXT, floating-point types to FLOAT and everything else,
					// booleans included, to INTEGER.
					sql.append(", ").append(toSQLName(f.getName())).append(t == String.class ? " TEXT"
							: t == float.class || t == double.class || t == Float.class || t == Double.class ? " FLOAT" : " INTEGER");
					if (f.isAnnotationPresent(Unique.class))
						sql.append(" UNIQUE");
				}
				db.execSQL(sql.append(" )").toString());
			}
		}
		return db;
	}
}
