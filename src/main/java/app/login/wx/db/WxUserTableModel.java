package app.login.wx.db;

import com.tencent.ysdk.libware.file.Logger;

import android.content.ContentValues;

import com.tencent.ysdk.shell.framework.h.b;

public class WxUserTableModel extends b {

    /**
     * 清除表数据
     */
    public static int clearUserLoginInfo() {
        // Blanks both tokens, pf and pf_key, zeroes both expiries and sets is_active to 0. open_id
        // and the profile columns are not in this set.
        ContentValues contentValues = new ContentValues();
        contentValues.put("access_token", "");
        contentValues.put("access_token_expire", 0);
        contentValues.put("refresh_token", "");
        contentValues.put("refresh_token_expire", 0);
        contentValues.put("pf", "");
        contentValues.put("pf_key", "");
        contentValues.put("is_active", 0);
        // Written as epoch milliseconds.
        contentValues.put("update_at", System.currentTimeMillis());

        int rows = WxUserDbHelper.getInstance().a("wx_user_info", contentValues, null, null);
        Logger.d("WXUserTableModel", "clearUserLoginRet rows:" + rows);
        return rows;
    }
}
