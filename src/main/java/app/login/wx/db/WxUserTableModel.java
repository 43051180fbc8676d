/*
 * Stores and loads login records in wx_user_info through the shared WxUserDbHelper. Saving keys
 * rows by open_id and stamps update_at with the current time in milliseconds. Loading sorts by
 * update_at descending and keeps one row, so the account saved last comes back. Clearing blanks
 * the token and pf columns, sets the expiries and is_active to zero, and leaves open_id and the
 * profile columns as they were.
 */
package app.login.wx.db;

import com.tencent.ysdk.libware.file.Logger;

import app.login.wx.WxLoginRecord;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.b;
import com.tencent.ysdk.shell.framework.h.c;

public class WxUserTableModel extends b {

    /**
     * 清除表数据
     */
    public static int clearUserLoginInfo() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("access_token", "");
        contentValues.put("access_token_expire", 0);
        contentValues.put("refresh_token", "");
        contentValues.put("refresh_token_expire", 0);
        contentValues.put("pf", "");
        contentValues.put("pf_key", "");
        contentValues.put("is_active", 0);
        contentValues.put("update_at", System.currentTimeMillis());

        // No where clause or arguments are passed. The row count that comes back is logged and
        // returned to the caller.
        int rows = WxUserDbHelper.getInstance().a("wx_user_info", contentValues, null, null);
        Logger.d("WXUserTableModel", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    /**
     * Stores the record under its open_id (the row is updated when there, else inserted) and marks
     * it active. Returns whether a row was written.
     */
    public static boolean saveUserLoginInfo(WxLoginRecord record) {
        ContentValues values = new ContentValues();
        b.b(values, "open_id", record.open_id);
        b.a(values, "access_token", record.accessToken);
        b.a(values, "access_token_expire", record.accessTokenExpire);
        b.a(values, "refresh_token", record.refreshToken);
        b.a(values, "refresh_token_expire", record.refreshTokenExpire);
        b.a(values, "pf", record.pf);
        b.a(values, "pf_key", record.pf_key);
        b.a(values, "nickname", record.nickName);
        // When this check is true, no regc entry is added, so values carries no regc at all.
        if (!d.k().a(record.getRegChannel())) {
            b.a(values, "regc", record.getRegChannel());
        }
        // A create_timestamp of 0 counts as unset: a record with 0 gets the current time in
        // milliseconds, while a record with 5000 keeps 5000.
        b.a(values, "create_at", record.create_timestamp == 0 ? System.currentTimeMillis() : record.create_timestamp);
        b.a(values, "update_at", System.currentTimeMillis());
        b.a(values, "is_active", 1);
        WxUserDbHelper db = WxUserDbHelper.getInstance();
        String[] whereArgs = {record.open_id};
        return db.a("wx_user_info", values, " `open_id` = ? ", whereArgs) != 0
                || db.a("wx_user_info", null, values) != -1;
    }

    /**
     * The most recently updated row; with none, an empty record.
     */
    public static WxLoginRecord getLastUserLoginInfo() {
        c query = new c();
        query.d("wx_user_info");
        query.b(" `update_at` DESC ");
        query.a("1");
        // Built before the query so that an empty table still returns a record with its default
        // fields.
        WxLoginRecord record = new WxLoginRecord();
        Cursor cursor = WxUserDbHelper.getInstance().a(query);
        if (cursor.moveToFirst()) {
            // open_id is read without text(), so a null here is not turned into an empty string.
            record.open_id = b.c(cursor, "open_id");
            record.accessToken = text(cursor, "access_token");
            record.accessTokenExpire = b.b(cursor, "access_token_expire");
            record.refreshToken = text(cursor, "refresh_token");
            record.refreshTokenExpire = b.b(cursor, "refresh_token_expire");
            record.pf = text(cursor, "pf");
            record.pf_key = text(cursor, "pf_key");
            record.nickName = text(cursor, "nickname");
            record.setRegChannel(text(cursor, "regc"));
            record.create_timestamp = b.b(cursor, "create_at");
        }
        // Closed on both paths, whether a row was found or not.
        cursor.close();
        return record;
    }

    /**
     * Turns a null column value into an empty string, so callers get "" rather than null.
     */
    private static String text(Cursor cursor, String column) {
        String value = b.a(cursor, column);
        return value == null ? "" : value;
    }
}
