/*
 * Stores ebook records in one SQLite table and maps them to and from Ebook objects. Callers build
 * the adapter with a Context, call open() before any query or change, and call close() when done.
 * Every data method goes through the shared db handle, which open() sets and close() clears. Every
 * query hands its Cursor to ConvertToPeople, which copies the rows into an Ebook array and closes
 * the cursor.
 */
package com.symetor.ebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	public static final String KEY_ID 		= "_id";
	public static final String KEY_TITLE 	= "title";
	public static final String KEY_NAME 	= "name";
	public static final String KEY_DATE		= "date";
	public static final String KEY_TIME 	= "time";
	public static final String KEY_MAG 		= "mag";
	public static final String KEY_POS 		= "pos";
	public static final String KEY_URL 		= "url";
	
	
	/**
	 * Used as the log tag for schema events.
	 */
	public static final String DB_ACTION 	= "db_action";
	private static final String DB_NAME 	= "book.db";
	private static final String DB_TABLE 	= "bookinfo"; 
	/**
	 * Raising this makes onUpgrade run on devices that hold an older file, and onUpgrade drops
	 * every stored row.
	 */
	private static final int 	DB_VERSION 	= 1;
	
	private Context 		xContext 	= null;
	private DBOpenHelper 	dbOpenHelper= null;
	private SQLiteDatabase 	db 			= null; 
	
	private static class DBOpenHelper extends SQLiteOpenHelper{
		/**
		 * Every column except the key is text not null, so an insert or update that carries a null
		 * field fails. Ebook fields default to empty strings, which pass.
		 */
		private static final String DB_CREATE = 
				"CREATE TABLE " + 
						 DBAdapter.DB_TABLE + " (" +
						 DBAdapter.KEY_ID   + " integer primary key autoincrement, " +
						 DBAdapter.KEY_TITLE+ " text not null, " +
						 DBAdapter.KEY_NAME + " text not null, " + 
						 DBAdapter.KEY_DATE + " text not null, " +
						 DBAdapter.KEY_TIME + " text not null, " +
						 DBAdapter.KEY_MAG  + " text not null, " +
				         DBAdapter.KEY_POS  + " text not null, " +
						 DBAdapter.KEY_URL  + " text not null" +
						 ");" ;
						 
		
		public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			db.execSQL(DB_CREATE);	
			Log.i(DB_ACTION, "onCreate");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// No data is kept here: the table is dropped and then rebuilt empty by onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);	
			onCreate(db);
			Log.i(DB_ACTION, "Upgrade");
		}
	}
	
	public DBAdapter(Context context) {
		
		this.xContext = context;
	}
	
    /**
     * A new helper is built on each call. If the writable open throws, the read-only handle is
     * used instead, and later inserts, updates and deletes then fail in the database.
     */
    public void open() throws SQLiteException {
    	
    	dbOpenHelper = new DBOpenHelper(xContext, DB_NAME, null, DB_VERSION);
    	try {
    		db = dbOpenHelper.getWritableDatabase();
    	} catch(SQLiteException e) {
    		db = dbOpenHelper.getReadableDatabase();
		}
    }   
    public void close() {
    	
    	if(db != null) { 
    	    db.close(); 
    	    db = null; 
    	} 
    }
    
    /**
     * Returns the new row id, or -1 when open() has not run or SQLiteDatabase.insert reports an
     * error. BookMsg goes to KEY_MAG.
     */
    public long insert(Ebook e) {
    	
    	if(db == null) return -1;
    	ContentValues initValues = new ContentValues();
    	initValues.put(KEY_TITLE, 	e.BookTitle); 
    	initValues.put(KEY_NAME,	e.BookName);
    	initValues.put(KEY_DATE, 	e.BookDate);
    	initValues.put(KEY_TIME, 	e.BookTime);
    	initValues.put(KEY_MAG, 	e.BookMsg);
    	initValues.put(KEY_POS, 	e.BookPos);
    	initValues.put(KEY_URL, 	e.BookUrl);
    	return db.insert(DB_TABLE, null, initValues); 
    }
    
    /**
     * Returns the number of rows removed, which is 0 when no row has this id. This method uses db
     * without a null check, as do updateOneData, queryOneData and queryAutosaveData, so open()
     * must come first.
     */
    public long deleteOneData(long id) {
    	
        return db.delete(DB_TABLE, KEY_ID + "=" + id, null);
    }
 
    public long deleteAllData() {

        return db.delete(DB_TABLE, null, null); 
    }
     
    public Ebook[] queryOneData(long id) {
    	
        return ConvertToPeople(db.query(DB_TABLE, new String[] { 
        		KEY_ID ,KEY_TITLE, KEY_NAME, KEY_DATE,KEY_TIME,KEY_MAG,KEY_POS,KEY_URL}, 
        		KEY_ID + "=" + id, null,null, null, null));
    }
    
    /**
     * The name is bound as a selection argument, so quotes inside it need no escaping.
     */
    public Ebook[] queryAutosaveData(String name) {
    	
    	// no row has a null name
    	if(name == null) return null;
        return ConvertToPeople(db.query(DB_TABLE, new String[] { 
        		KEY_ID ,KEY_TITLE, KEY_NAME, KEY_DATE,KEY_TIME,KEY_MAG,KEY_POS,KEY_URL}, 
        		KEY_NAME + "=?", new String[] { name },null, null, null));
    }
    
    /**
     * Returns null both for an empty table and for an adapter that is not open. There is no ORDER
     * BY, so rows come back in whatever order SQLite yields them.
     */
    public Ebook[] queryAllData() {
    	
    	Ebook[] result = null;
    	if(db == null) return result;
        return ConvertToPeople(db.query(DB_TABLE, new String[] { 
        		KEY_ID ,KEY_TITLE, KEY_NAME, KEY_DATE,KEY_TIME,KEY_MAG,KEY_POS,KEY_URL}, 
        		null, null, null, null, null));
    }
    
    public long updateOneData(long id,Ebook e) {
    	
    	ContentValues args = new ContentValues();
    	args.put(KEY_TITLE, e.BookTitle); 
    	args.put(KEY_NAME, e.BookName);
    	args.put(KEY_DATE, e.BookDate);
    	args.put(KEY_TIME, e.BookTime);
    	args.put(KEY_MAG, e.BookMsg);
    	args.put(KEY_POS, e.BookPos);
    	args.put(KEY_URL, e.BookUrl);
        return db.update(DB_TABLE, args, KEY_ID + "=" + id, null); 
    }
    
    /**
     * Returns null for zero rows, not an empty array, so every caller must check for null. ID is
     * read from position 0 because each query lists KEY_ID first. The other columns are looked up
     * by name. For a 3-row cursor the loop fills b[0] to b[2] and steps with moveToNext after each
     * row.
     */
    private Ebook[] ConvertToPeople(Cursor cursor){
    	
    	int resultCounts = cursor.getCount();
    	
        if (resultCounts == 0 || !cursor.moveToFirst()){
            cursor.close();
            return null;
        }
        
        Ebook[] b = new Ebook[resultCounts];
        for (int i = 0 ; i < resultCounts ; i++){
        	
        	b[i] = new Ebook();
        	b[i].ID   		= cursor.getInt(0);
        	b[i].BookTitle 	= cursor.getString(cursor.getColumnIndex(KEY_TITLE));
        	b[i].BookName  	= cursor.getString(cursor.getColumnIndex(KEY_NAME));
        	b[i].BookDate 	= cursor.getString(cursor.getColumnIndex(KEY_DATE));
        	b[i].BookTime 	= cursor.getString(cursor.getColumnIndex(KEY_TIME));
        	b[i].BookMsg 	= cursor.getString(cursor.getColumnIndex(KEY_MAG));
        	b[i].BookPos 	= cursor.getString(cursor.getColumnIndex(KEY_POS));
        	b[i].BookUrl 	= cursor.getString(cursor.getColumnIndex(KEY_URL));
        	cursor.moveToNext();
        }
        cursor.close();
        return b;
    }
}
