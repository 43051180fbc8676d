package com.tencent.ysdk.shell.framework.h;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Base of the SDK's table models: reads columns of a cursor row and fills ContentValues.
 */
public class b {
    /** The column's text; null when the column is missing or empty. */
    public static String a(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** The column's number; 0 when the column is missing or empty. */
    public static long b(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    /** The key column's text (must be there). */
    public static String c(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static void a(ContentValues values, String column, String value) {
        values.put(column, value);
    }

    public static void a(ContentValues values, String column, long value) {
        values.put(column, value);
    }

    /** The key column; left out when empty, so an update never blanks it. */
    public static void b(ContentValues values, String column, String value) {
        if (value != null && !value.isEmpty()) {
            values.put(column, value);
        }
    }
}
