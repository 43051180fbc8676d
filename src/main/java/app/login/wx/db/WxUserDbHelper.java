/*
 * Provides one shared helper for the "WXUser" database at version 4 and defines its single table,
 * wx_user_info, which holds one row per open_id with tokens, expiries and profile fields. Both
 * upgrade and downgrade drop the table and recreate it empty, so any version change loses the
 * saved login rows. Each schema step catches and prints its exception instead of throwing it.
 */
package app.login.wx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.a_2;

public class WxUserDbHelper extends a_2 {
    private WxUserDbHelper(Context context, String db_name, int version) {
        super(context, db_name, version);
    }

    /**
     * Volatile so that a thread seeing a non-null instance also sees it fully constructed, which
     * the unlocked first check in getInstance depends on.
     */
    private static volatile WxUserDbHelper instance;
    /**
     * 双重校验锁实现单例模式
     *
     * @return dbHelper
     */
    public static WxUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (WxUserDbHelper.class) {
                // Rechecked under the lock so that two threads which both passed the first check
                // build only one helper.
                if (instance == null) {
                    instance = new WxUserDbHelper(d.k().e(), "WXUser", 4);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // open_id is UNIQUE NOT NULL because saves find rows by it. update_at defaults to the
            // current timestamp when an insert leaves it out.
            String sql = "CREATE TABLE IF NOT EXISTS [wx_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    "[user_id] NVARCHAR(128)  NULL," +
                    "[access_token_expire] REAL  NULL," +
                    "[access_token] VARCHAR(256)  NULL," +
                    "[refresh_token] VARCHAR(256)  NULL," +
                    "[refresh_token_expire] REAL  NULL," +
                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +
                    "[regc] NVARCHAR(64)  NULL," +
                    "[nickname] NVARCHAR(64)  NULL," +
                    "[age] INTEGER  NULL," +
                    "[pictureUrl] VARCHAR(256)  NULL," +
                    "[gender] INTEGER DEFAULT '''-1''' NULL," +
                    "[country] NVARCHAR(64)  NULL," +
                    "[province] NVARCHAR(64)  NULL," +
                    "[city] NVARCHAR(64)  NULL," +
                    "[is_active] BOOLEAN  NULL," +
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String dropSql = "DROP TABLE IF EXISTS wx_user_info";
            // Dropping first lets onCreate's IF NOT EXISTS build the current layout rather than
            // keep the old table.
            db.execSQL(dropSql);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String dropSql = "DROP TABLE IF EXISTS wx_user_info";
            db.execSQL(dropSql);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
