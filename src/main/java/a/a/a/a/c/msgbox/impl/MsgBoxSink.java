/*
 * Shows a MsgItem; the a method inherited from b receives the listener that MsgBoxDispatcher
 * registers.
 */
package a.a.a.a.c.msgbox.impl;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.j.b;

interface MsgBoxSink extends b {
    void display(MsgItem msg);
}
