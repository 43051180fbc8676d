/*
 * Stores and reads guest login records in the guest_user_info table through the GuestUserDbHelper
 * singleton, using only static methods. saveUser is the write path: it checks whether a row with
 * the user's open_id exists, then updates that row or inserts a new one. Both paths use the
 * buildValues output, which stamps update_at with the current time. getLatestUser reads back the
 * row with the largest update_at, and clearLoginInfo blanks the session fields while also bumping
 * update_at.
 */
package guest.db;

import app.log.Logger2;
import app.model.sdk.core.common.util.StringUtils;
import zennorio.login.guest.GuestLoginRet;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.b;
import com.tencent.ysdk.shell.framework.h.c;

public class GuestUserDao extends b {
    /**
     * Writes the buildValues output against the row whose open_id matches; a zero return from the
     * helper is reported as false, and any other count as true.
     */
    private static boolean updateUser(GuestLoginRet user) {
        boolean result = false;

        ContentValues ctVals = buildValues(user);

        String whereClause = " `" + "open_id" + "`" + " = ?" + " ";
        String whereArgs[] = {user.open_id};
        GuestUserDbHelper userInfoHelper = GuestUserDbHelper.getInstance();
        long rows = userInfoHelper.a("guest_user_info", ctVals,
                whereClause, whereArgs);
        if (rows != 0) {
            result = true;
        }
        return result;
    }

    /**
     * Returns a non-null object even for an empty table, because parseCursor always creates one
     * and leaves its defaults. Example: rows with update_at 1000 and 2000 give back the 2000 row.
     */
    public static GuestLoginRet getLatestUser() {
        Cursor cursor = null;
        GuestLoginRet user;
        try {
            GuestUserDbHelper userInfoHelper = GuestUserDbHelper.getInstance();
            c query = new c();
            query.d("guest_user_info");
            String orderBy = " `" + "update_at" + "`" + " DESC" + " ";
            query.b(orderBy);
            String limit = "1";
            query.a(limit);
            cursor = userInfoHelper.a(query);
            user = parseCursor(cursor);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return user;
    }

    /**
     * Only the first row is read. A null open_id, pf or pf_key becomes an empty string, and an
     * empty regc becomes a fixed default channel. Exceptions are printed and swallowed, so a
     * partly filled object can come back.
     */
    private static GuestLoginRet parseCursor(Cursor cursor) {
        GuestLoginRet user = new GuestLoginRet();
        try {
            if (cursor != null
                    && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String regChannel = b.a(cursor, "regc");
                if (StringUtils.isEmpty(regChannel)) {
                    regChannel = "00000000";
                }
                user.setRegChannel(regChannel);

                String openId = b.c(cursor, "open_id");
                user.open_id = openId != null ? openId : "";

                String pf = b.a(cursor, "pf");
                user.pf = pf != null ? pf : "";

                String pfKey = b.a(cursor, "pf_key");
                user.pf_key = pfKey != null ? pfKey : "";

                long createAt = b.b(cursor, "create_at");
                user.create_timestamp = createAt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * A null user or null open_id returns false without touching the database. Otherwise the
     * existence check picks update or insert, because open_id is UNIQUE in the schema and a second
     * insert for it would conflict.
     */
    public static boolean saveUser(GuestLoginRet user) {
        boolean result = false;
        if (user != null
                && user.open_id != null) {
            if (hasOpenId(user.open_id)) {
                result = updateUser(user);
            } else {
                result = insertUser(user);
            }
        }

        return result;
    }

    /**
     * True when the open_id query returns at least one row; a null cursor or an exception while
     * counting gives false.
     */
    private static boolean hasOpenId(String openId) {
        boolean result = false;
        Cursor cursor = null;
        GuestUserDbHelper userInfoHelper = GuestUserDbHelper.getInstance();

        c query = new c();
        query.d("guest_user_info");

        String whereClause = " " + "open_id" + " = ?" + " ";
        query.c(whereClause);
        String[] whereArgs = {openId};
        query.a(whereArgs);

        cursor = userInfoHelper.a(query);
        try {
            if (cursor != null
                    && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Passes no WHERE clause and leaves open_id and create_at alone. update_at is set to now, so
     * getLatestUser can still return a cleared row with empty pf, pf_key and regc and with
     * is_active 0.
     */
    public static int clearLoginInfo() {
        ContentValues ctVals = new ContentValues();
        ctVals.put("pf", "");
        ctVals.put("pf_key", "");
        ctVals.put("is_active", 0);
        ctVals.put("regc", "");
        ctVals.put("update_at", System.currentTimeMillis());

        int rows = GuestUserDbHelper.getInstance().a("guest_user_info", ctVals, null, null);
        Logger2.debug("GuestUserDBHelper", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    /**
     * pf and pf_key are added only when non-empty, so an empty value is left out rather than
     * written; open_id, create_at, update_at and is_active are always present.
     */
    private static ContentValues buildValues(GuestLoginRet user) {
        ContentValues ctVals = new ContentValues();

        b.b(ctVals, "open_id", user.open_id);

        if (!StringUtils.isEmpty(user.pf)) {
            b.a(ctVals, "pf",
                    user.pf);
        }
        if (!StringUtils.isEmpty(user.pf_key)) {
            b.a(ctVals, "pf_key",
                    user.pf_key);
        }

        if (!d.k().a(user.getRegChannel())) {
            b.a(ctVals, "regc",
                    user.getRegChannel());
        }

        // 创建时间
        long createAt = user.create_timestamp;
        // A create_timestamp of 0 counts as unset and becomes the current time; any other value,
        // such as one read back by getLatestUser, is kept.
        createAt = createAt == 0 ? System.currentTimeMillis() : createAt;
        b.a(ctVals, "create_at",
                createAt);
        // 更新时间
        b.a(ctVals, "update_at",
                System.currentTimeMillis());
        // 激活
        b.a(ctVals, "is_active", 1);
        return ctVals;
    }

    /**
     * A helper result of -1 means a failed insert; any other value counts as success.
     */
    private static boolean insertUser(GuestLoginRet user) {
        boolean result = false;
        ContentValues ctVals = buildValues(user);

        GuestUserDbHelper userInfoHelper = GuestUserDbHelper.getInstance();
        long insertId = userInfoHelper.a("guest_user_info", null, ctVals);
        if (insertId != -1L) {
            result = true;
        }
        return result;
    }
}
