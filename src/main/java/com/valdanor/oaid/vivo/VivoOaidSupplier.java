/*
 * Reads the OAID from a content provider and stores it in the inherited oaid field, which getOaid
 * returns.
 */
package com.valdanor.oaid.vivo;

import android.database.Cursor;
import android.net.Uri;

import com.valdanor.supplier.BaseOaidFetcher;
import com.valdanor.supplier.OaidCallback;

public class VivoOaidSupplier extends BaseOaidFetcher {
    @Override
    protected void loadOaid(OaidCallback callback) {
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        // Only the first row's value column is used; a null cursor, an empty result or a missing
        // column leaves oaid unchanged.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (null != cursor) {
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("value");
                if (index >= 0) {
                    oaid = cursor.getString(index);
                }
            }
            cursor.close();
        }
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
