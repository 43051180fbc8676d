/*
 * Creates on first use a single database helper for the GuestUser database, version 1, and defines
 * its only table, guest_user_info. Any version change, up or down, drops that table and recreates
 * it empty, so stored guest rows do not survive a version bump.
 */
package guest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.a_2;

public class GuestUserDbHelper extends a_2 {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static GuestUserDbHelper instance;

    private GuestUserDbHelper(Context context, String dbName, int version) {
        super(context, dbName, version);
    }

    public static GuestUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (GuestUserDbHelper.class) {
                if (instance == null) {
                    instance = new GuestUserDbHelper(d.k().e(),
                            "GuestUser", 1
                    );
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // open_id is UNIQUE NOT NULL, which is why GuestUserDao looks for an existing open_id
            // before choosing update or insert.
            String sql = "CREATE TABLE IF NOT EXISTS [" + "guest_user_info"
                    + "] " + "(" + "[open_id] NVARCHAR(128)  UNIQUE NOT NULL,"
                    + "[pf] NVARCHAR(64)  NULL," + "[pf_key] NVARCHAR(128)  NULL,"
                    + "[regc] NVARCHAR(64)  NULL," + "[is_active] BOOLEAN  NULL,"
                    + "[create_at] TIMESTAMP  NULL,"
                    + "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL"
                    + ")";

            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "guest_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "guest_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
