/*
 * Shows and hides the SDK's floating icon and adds message bubbles to it.
 */
package com.tencent.ysdk.module.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface IIconApi {
    void hideIcon();

    void loadIcon();

    void showIconBubble(MsgItem item);
}
