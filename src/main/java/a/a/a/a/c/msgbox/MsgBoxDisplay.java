/*
 * Two ways to show a message: a ready MsgItem or raw string data.
 */
package a.a.a.a.c.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface MsgBoxDisplay {
    void showMsgItem(MsgItem msg);

    void showMsgData(String msg);
}
