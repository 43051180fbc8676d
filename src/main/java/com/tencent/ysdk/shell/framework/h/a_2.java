package com.tencent.ysdk.shell.framework.h;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLite database of the SDK with the three calls its stores make.
 */
public abstract class a_2 extends SQLiteOpenHelper {

    public a_2(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /** Updates the rows that match; returns how many. */
    public synchronized int a(String table, ContentValues values, String where, String[] whereArgs) {
        return getWritableDatabase().update(table, values, where, whereArgs);
    }

    /** Inserts a row; returns its row id, or -1. */
    public synchronized long a(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    /** All columns of the rows that the query selects. */
    public synchronized Cursor a(c query) {
        return getReadableDatabase().query(query.table, null, query.selection, query.selectionArgs,
                null, null, query.orderBy, query.limit);
    }
}
