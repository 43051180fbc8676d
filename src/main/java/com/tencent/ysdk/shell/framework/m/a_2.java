package com.tencent.ysdk.shell.framework.m;

/**
 * A task that m.b runs again and again under its name: f() every a() minutes.
 */
public abstract class a_2 {
    final String name;

    public a_2(String name) {
        this.name = name;
    }

    /** Minutes until the next run; read again after each run. */
    public abstract int a();

    public abstract void f();
}
