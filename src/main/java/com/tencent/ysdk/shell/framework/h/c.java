package com.tencent.ysdk.shell.framework.h;

/**
 * A query for a_2.a(c): table, where clause with its arguments, order and limit.
 */
public class c {
    String table;
    String selection;
    String[] selectionArgs;
    String orderBy;
    String limit;

    public void d(String table) {
        this.table = table;
    }

    public void c(String selection) {
        this.selection = selection;
    }

    public void a(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void b(String orderBy) {
        this.orderBy = orderBy;
    }

    public void a(String limit) {
        this.limit = limit;
    }
}
