package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * A floating window of a type given when it is made.
 */
public class a_2 extends d {
    private final int type;

    public a_2(int type) {
        this.type = type;
    }

    @Override
    public int a() {
        return type;
    }
}
