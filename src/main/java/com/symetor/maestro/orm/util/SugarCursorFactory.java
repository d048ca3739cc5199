/*
 * Creates the cursor for each SQLite query as a plain SQLiteCursor, first logging the query's text
 * at debug level under the tag "SQL Log" when debugging was turned on at construction.
 */
package com.symetor.maestro.orm.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

public class SugarCursorFactory implements SQLiteDatabase.CursorFactory {
    /**
     * Stays false with the no-argument constructor, so that factory never logs.
     */
    private boolean debugEnabled = false;

    /**
     * Instantiates a new sugar cursor factory.
     *
     * @param debugEnabled the debug enabled
     */
    public SugarCursorFactory(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Instantiates a new sugar cursor factory.
     */
    public SugarCursorFactory() {
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                            String editTable, SQLiteQuery query) {
        if (debugEnabled) {
            Log.d("SQL Log", query.toString());
        }
        return new SQLiteCursor(db, driver, editTable, query);
    }
}
