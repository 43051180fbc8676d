/*
 * Keeps QQ user records in a single table, qq_user_info, in a database named "QQUser" at schema
 * version 4. getInstance creates one shared instance on first use. The onCreate, onUpgrade and
 * onDowngrade overrides build or rebuild the table, and QQUserStore reads and writes it through
 * getInstance.
 */
package user.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.a_2;

/**
 * QQ用户信息的数据库
 */
public class QQUserDatabase extends a_2 {

    private static volatile QQUserDatabase sQQUserDatabase = null;

    private QQUserDatabase(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }

    /**
     * Double-checked locking over the volatile field ensures the database object is built only
     * once.
     */
    public static QQUserDatabase getInstance() {
        if (sQQUserDatabase == null) {
            synchronized (QQUserDatabase.class) {
                if (sQQUserDatabase == null) {
                    sQQUserDatabase = new QQUserDatabase(
                            d.k().e(),
                            "QQUser",
                            4);
                }
            }

        }
        return sQQUserDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Because open_id is UNIQUE and NOT NULL, there is one row per user. update_at
            // defaults to CURRENT_TIMESTAMP when an insert leaves it out, and IF NOT EXISTS turns
            // a repeated call into a no-op.
            db.execSQL("CREATE TABLE IF NOT EXISTS [qq_user_info] ([open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    "[user_id] NVARCHAR(128)  NULL," +
                    "[access_token_expire] REAL  NULL," +
                    "[access_token] VARCHAR(256)  NULL," +
                    "[pay_token] VARCHAR(256)  NULL," +
                    "[pay_token_expire] REAL  NULL," +
                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +
                    "[regc] NVARCHAR(64)  NULL," +
                    "[qq] REAL  NULL," +
                    "[nickname] NVARCHAR(64)  NULL," +
                    "[age] INTEGER  NULL," +
                    "[pictureUrl] VARCHAR(256)  NULL," +
                    "[gender] NVARCHAR(16)  NULL," +
                    "[country] NVARCHAR(64)  NULL," +
                    "[province] NVARCHAR(64)  NULL," +
                    "[city] NVARCHAR(64)  NULL," +
                    "[is_active] BOOLEAN  NULL," +
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" + ")");
        } catch (Exception e) {
            // A failure here is only printed, which leaves the database without the table.
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
        try {
            // A version change in either direction drops the table and recreates it empty, so
            // every stored user is lost.
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
