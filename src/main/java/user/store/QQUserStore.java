/*
 * Saves QQ login results into qq_user_info and loads them back. save first asks hasUser whether
 * the open_id is stored, then takes the update or insert path. Both paths get their columns from
 * buildValues, which stamps update_at each time. load reads the first row ordered by update_at
 * descending, which is the user saved most recently.
 */
package user.store;

import app.model.sdk.core.common.util.StringUtils;
import qq.user.QqUserLoginRet;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.b;
import com.tencent.ysdk.shell.framework.h.c;

public class QQUserStore extends b {




    private static boolean update(QqUserLoginRet obj) {
        ContentValues values=buildValues(obj);
        String[] whereArgs={obj.open_id};
        int updateRow = QQUserDatabase.getInstance().a("qq_user_info",values," `open_id` = ? ",whereArgs);
        if (updateRow!=0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The cursor is closed after reading, whether or not a row was found.
     */
    public static  QqUserLoginRet load(){
        c params = new c();
        params.d("qq_user_info");
        params.b(" `update_at` DESC ");
        params.a("1");
        Cursor cursor = QQUserDatabase.getInstance().a(params);
        QqUserLoginRet obj = readFromCursor(cursor);
        if (cursor!=null){
            cursor.close();
        }
        return obj;
    }

    /**
     * Never returns null. With no cursor or no rows, the caller gets a fresh QqUserLoginRet with
     * its defaults; a read exception keeps whatever fields were set before it. String columns read
     * as null become empty strings.
     */
    private static  QqUserLoginRet readFromCursor(Cursor cursor){
        QqUserLoginRet obj = new QqUserLoginRet();
        try {
            if (cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                String tempStr = null;
                tempStr = b.c(cursor, "open_id");
                obj.open_id=tempStr==null?"":tempStr;
                tempStr = b.a(cursor, "access_token");
                obj.accessToken=tempStr==null?"":tempStr;
                obj.accessTokenExpire = b.b(cursor,"access_token_expire");
                tempStr = b.a(cursor, "pay_token");
                obj.payToken=tempStr==null?"":tempStr;
                obj.payTokenExpire = b.b(cursor,"pay_token_expire");
                tempStr = b.a(cursor, "pf");
                obj.pf=tempStr==null?"":tempStr;
                tempStr = b.a(cursor, "pf_key");
                obj.pf_key=tempStr==null?"":tempStr;
                tempStr = b.a(cursor, "regc");
                // An empty or missing regc is replaced by the fixed value "00000000" before being
                // set on the result.
                tempStr=TextUtils.isEmpty(tempStr)?"00000000":tempStr;
                obj.setRegChannel(tempStr);
                obj.create_timestamp = b.b(cursor,"create_at");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 保存用户信息：已存在则更新，否则插入；is_active设置为1
     */
    public static boolean save(QqUserLoginRet obj){
        if (obj==null||obj.open_id==null){
            return false;
        }
        boolean saved = false;
        if (hasUser(obj.open_id)){
            saved = update(obj);
        } else {
            saved = insert(obj);
        }
        return saved;
    }

    private static boolean hasUser(String open_id){
        boolean hasUser = false;
        c params = new c();
        params.d("qq_user_info");
        params.c(" open_id = ? ");
        String[] selectionArgs = {open_id};
        params.a(selectionArgs);
        Cursor cursor = QQUserDatabase.getInstance().a(params);
        try {
            // Any matching row counts. A query failure is printed and treated as no user, which
            // sends save down the insert path.
            if (cursor!=null&&cursor.getCount()>0) {
                hasUser = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if (cursor!=null){
            cursor.close();
        }
        return hasUser;
    }

    private static ContentValues buildValues(QqUserLoginRet obj) {
        ContentValues cv = new ContentValues();
        b.b(cv, "open_id", obj.open_id);
        // An empty token is left out together with its expiry, so an update keeps the stored token
        // instead of blanking it; pf and pf_key follow the same rule.
        if (!StringUtils.isEmpty(obj.accessToken)){
            b.a(cv, "access_token", obj.accessToken);
            b.a(cv, "access_token_expire", obj.accessTokenExpire);
        }
        if (!StringUtils.isEmpty(obj.payToken)){
            b.a(cv, "pay_token", obj.payToken);
            b.a(cv, "pay_token_expire", obj.payTokenExpire);
        }
        if (!StringUtils.isEmpty(obj.pf)){
            b.a(cv, "pf", obj.pf);
        }
        if (!StringUtils.isEmpty(obj.pf_key)){
            b.a(cv, "pf_key", obj.pf_key);
        }
        if (!d.k().a(obj.getRegChannel())) {
            b.a(cv, "regc", obj.getRegChannel());
        }
        long create_at = obj.create_timestamp;
        // A zero create_timestamp becomes the current time in milliseconds. This also applies on
        // update, where it overwrites the stored create_at.
        create_at = create_at==0?System.currentTimeMillis():create_at;
        b.a(cv, "create_at", create_at);
        b.a(cv, "update_at", System.currentTimeMillis());
        // update_at is set to now on every save, which is what load sorts on. Columns such as
        // nickname, qq or city are never written here.
        b.a(cv, "is_active",  1);
        return cv;
    }

    private static boolean insert(QqUserLoginRet obj) {
        ContentValues cv = buildValues(obj);
        long rowid = QQUserDatabase.getInstance().a("qq_user_info",null, cv);
        if (rowid!=-1){
            return true;
        } else {
            return false;
        }
    }


}
