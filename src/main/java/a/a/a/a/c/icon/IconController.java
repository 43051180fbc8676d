/*
 * Operations an icon module implements so the API facade and red-point helper can load, remove,
 * tag and badge it.
 */
package a.a.a.a.c.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface IconController {
    void setRedPoint(String iconId,boolean needShow);

    void showIconBubble(MsgItem item);

    /**
     * 加载Icon
     */
    void loadIcon();

    /**
     * 隐藏Icon
     */
    void removeIcon();

    /**
     * 获得ICON 类型的Tag
     */
    String getTag();


}
