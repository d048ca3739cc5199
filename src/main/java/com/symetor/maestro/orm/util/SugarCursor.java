/*
 * Wraps a cursor so that lookups of the column "_id" can resolve to a column named "ID".
 */
package com.symetor.maestro.orm.util;

import android.database.Cursor;
import android.database.CursorWrapper;

public class SugarCursor extends CursorWrapper {

    /**
     * A CursorWrapper that extends columns with default Sugar specific columns
     * like "_id"
     * 
     * @param cursor
     *            base cursor
     */
    public SugarCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName)
            throws IllegalArgumentException {
        try {
            return super.getColumnIndexOrThrow(columnName);
        } catch (IllegalArgumentException e) {
            // Only "_id" gets the "ID" retry; any other missing name rethrows the original
            // exception.
            if (columnName.equals("_id")) {
                return super.getColumnIndexOrThrow("ID");

            } else {
                throw e;
            }
        }
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Unlike getColumnIndexOrThrow, this maps "_id" to "ID" without first trying "_id" itself;
        // a null name throws NullPointerException here.
        columnName = (columnName.equals("_id")) ? "ID" : columnName;
        return super.getColumnIndex(columnName);
    }
}
