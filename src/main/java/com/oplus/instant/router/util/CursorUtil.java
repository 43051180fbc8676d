/*
 * Flattens an open Cursor into one map from column name to value, then closes the cursor.
 * cursorToMap handles closing and error logging, readAllRows walks the rows, and rowToMap converts
 * the typed columns of each row.
 */
package com.oplus.instant.router.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class CursorUtil {

    public static Map<String, Object> cursorToMap(Cursor cursor) {
        // A null or already closed cursor gives null, and a cursor with no rows gives an empty
        // map.
        if (null != cursor && !cursor.isClosed()) {
            Map<String, Object> map = null;
            try {
                map = readAllRows(cursor);
            } catch (Throwable ex) {
                try {
                    LogUtil.logException("ResponseUtil", ex);
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable ex2) {
                        LogUtil.logException("ResponseUtil", ex2);
                    }
                    throw th;
                }
            }
            try {
                cursor.close();
                return map;
            } catch (Throwable ex3) {
                LogUtil.logException("ResponseUtil", ex3);
                return map;
            }
        } else {
            return null;
        }
    }

    private static Map<String, Object> readAllRows(Cursor cursor) throws Throwable {
        Map<String, Object> resultMap = new HashMap<>();
        if (null == cursor || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            return new HashMap<>();
        }
        // All rows merge into one map, so a later row overwrites earlier values of the same
        // column, while a null column keeps the earlier value: rows {a=1,b=2} then {a=3,b=null}
        // give {a=3,b=2}.
        do {
            resultMap.putAll(rowToMap(cursor));
        } while (cursor.moveToNext());
        return resultMap;
    }

    private static Map<String, Object> rowToMap(Cursor cursor) {
        Map<String, Object> resultMap = new HashMap<>();
        for (String column : cursor.getColumnNames()) {
            int index = cursor.getColumnIndex(column);
            Object columnValue = null;
            // Values come out as Double, Long, String or byte[], depending on the column type.
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_FLOAT:
                    columnValue = cursor.getDouble(index);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    columnValue = cursor.getLong(index);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    columnValue = cursor.getString(index);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    columnValue = cursor.getBlob(index);
                    break;
                default:
                    // null and unknown column types are left out of the map
                    continue;
            }
            resultMap.put(column, columnValue);
        }
        return resultMap;
    }
}
