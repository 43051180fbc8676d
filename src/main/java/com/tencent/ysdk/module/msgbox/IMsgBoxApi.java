/*
 * Shows message-box items, built or as plain text, and reports the version.
 */
package com.tencent.ysdk.module.msgbox;

public interface IMsgBoxApi {
    String getMsgBoxVersion();

    void showMsgBoxObj(MsgItem msg);

    void showMsgBoxObj(String msg);
}
